/*
 * Binds ActivityBrand's loading view and toolbar fields from its layout and clears them on unbind.
 * The single-argument constructor searches the window's decor view. A required view that is
 * missing or of another type makes the lookup throw.
 */
package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.britedor.custom.LoadingView;

public class ActivityBrand_ViewBinding implements Unbinder {
  private ActivityBrand target;

  @UiThread
  public ActivityBrand_ViewBinding(ActivityBrand target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBrand_ViewBinding(ActivityBrand target, View source) {
    this.target = target;

    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBrand target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLoading = null;
    target.mViewToolbar = null;
  }
}
