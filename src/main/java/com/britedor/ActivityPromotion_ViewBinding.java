/*
 * Binds ActivityPromotion's toolbar field from the layout and clears it again on unbind; the
 * one-argument constructor searches the window's decor view, and a second unbind throws
 * IllegalStateException.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivityPromotion_ViewBinding implements Unbinder {
  private ActivityPromotion target;

  public ActivityPromotion_ViewBinding(ActivityPromotion target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPromotion_ViewBinding(ActivityPromotion target, View source) {
    this.target = target;

    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityPromotion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
  }
}
