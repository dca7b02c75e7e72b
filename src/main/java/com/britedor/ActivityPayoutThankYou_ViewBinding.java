/*
 * ButterKnife binding for ActivityPayoutThankYou that finds the toolbar under a root view, assigns
 * it to mViewToolbar and clears it again in unbind.
 */
package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivityPayoutThankYou_ViewBinding implements Unbinder {
  private ActivityPayoutThankYou target;

  @UiThread
  public ActivityPayoutThankYou_ViewBinding(ActivityPayoutThankYou target) {
    // Without an explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityPayoutThankYou_ViewBinding(ActivityPayoutThankYou target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with this id exists or it is not a Toolbar.
    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityPayoutThankYou target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
