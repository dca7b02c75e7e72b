/*
 * Finds ActivityShare's toolbar by ID, by default in the window's decor view, and casts it into
 * mViewToolbar. unbind() sets the field to null and throws on a repeat call after the target is
 * cleared.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivityShare_ViewBinding implements Unbinder {
  private ActivityShare target;

  public ActivityShare_ViewBinding(ActivityShare target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityShare_ViewBinding(ActivityShare target, View source) {
    this.target = target;

    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityShare target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
