/*
 * Butter Knife view binding for ActivityBriteDorID. It writes the toolbar found in the given view
 * tree into mViewToolbar, and unbind clears that field again.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivityBriteDorID_ViewBinding implements Unbinder {
  private ActivityBriteDorID target;

  public ActivityBriteDorID_ViewBinding(ActivityBriteDorID target) {
    // With no source view, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBriteDorID_ViewBinding(ActivityBriteDorID target, View source) {
    this.target = target;

    // This is a required lookup: if there is no toolbar view of this type, binding fails at once
    // instead of leaving a null field.
    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityBriteDorID target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
