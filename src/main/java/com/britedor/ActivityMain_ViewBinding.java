/*
 * Butter Knife view binding for ActivityMain. It writes the main container and the bottom
 * navigation view into the activity's fields, and unbind sets both back to null.
 */
package com.britedor;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  public ActivityMain_ViewBinding(ActivityMain target) {
    // This form searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    target.mainContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
    // Both lookups are required, and each checks the type, so a missing or wrong view fails
    // binding at once.
    target.bottomNavigation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    // Clearing target on the first unbind makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.bottomNavigation = null;
  }
}
