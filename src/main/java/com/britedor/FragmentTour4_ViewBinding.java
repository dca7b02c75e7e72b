/*
 * Binds FragmentTour4's title, body and image fields from an inflated layout and clears them on
 * unbind. Each lookup throws, naming the field, if its ID is missing or holds a view of the wrong
 * class. unbind nulls the target first, so a second call throws IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentTour4_ViewBinding implements Unbinder {
  private FragmentTour4 target;

  public FragmentTour4_ViewBinding(FragmentTour4 target, View source) {
    this.target = target;

    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.tour_page_title, "field 'mViewTitle'", TextView.class);
    target.mViewBody = Utils.findRequiredViewAsType(source, R.id.tour_page_body, "field 'mViewBody'", TextView.class);
    target.mViewImage2 = Utils.findRequiredViewAsType(source, R.id.tour_page_start_2, "field 'mViewImage2'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentTour4 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTitle = null;
    target.mViewBody = null;
    target.mViewImage2 = null;
  }
}
