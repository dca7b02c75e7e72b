package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

/**
 * Binds the toolbar of ActivityPauseDialogues, and unbind clears it again.
 */
public class ActivityPauseDialogues_ViewBinding implements Unbinder {
  private ActivityPauseDialogues target;

  @UiThread
  public ActivityPauseDialogues_ViewBinding(ActivityPauseDialogues target) {
    // Without an explicit root, views are looked up from the window's decor view, so the content
    // view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityPauseDialogues_ViewBinding(ActivityPauseDialogues target, View source) {
    this.target = target;

    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityPauseDialogues target = this.target;
    // A second unbind throws. The target is dropped first, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
