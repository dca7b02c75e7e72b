/*
 * Finds the toolbar by id under the given root, or under the window's decor view when no root is
 * given, and stores it in mViewToolbar. unbind clears that field and throws if called a second
 * time.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityTermsAndConditions_ViewBinding implements Unbinder {
  private ActivityTermsAndConditions target;

  public ActivityTermsAndConditions_ViewBinding(ActivityTermsAndConditions target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTermsAndConditions_ViewBinding(ActivityTermsAndConditions target, View source) {
    this.target = target;

    target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityTermsAndConditions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
