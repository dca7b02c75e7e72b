/*
 * Finds ActivitySettings' toolbar by ID, by default in the window's decor view, and casts it into
 * mViewToolbar. unbind() sets that field to null and throws if called again once the target is
 * cleared.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivitySettings_ViewBinding implements Unbinder {
  private ActivitySettings target;

  public ActivitySettings_ViewBinding(ActivitySettings target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivitySettings_ViewBinding(ActivitySettings target, View source) {
    this.target = target;

    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivitySettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
