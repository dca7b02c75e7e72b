/*
 * Binds FragmentTour3's five view fields from an inflated layout and clears them again. Each
 * lookup in the constructor throws, naming the field, when the ID is missing or the view is not
 * the declared ImageView or TextView. unbind can run only once: it nulls the stored target first,
 * so a second call throws IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentTour3_ViewBinding implements Unbinder {
  private FragmentTour3 target;

  public FragmentTour3_ViewBinding(FragmentTour3 target, View source) {
    this.target = target;

    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.tour_page_title, "field 'mViewTitle'", TextView.class);
    target.mViewBody = Utils.findRequiredViewAsType(source, R.id.tour_page_body, "field 'mViewBody'", TextView.class);
    target.mViewImage2 = Utils.findRequiredViewAsType(source, R.id.tour_page_your_data_2, "field 'mViewImage2'", ImageView.class);
    target.mViewImage3a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_data_3_a, "field 'mViewImage3a'", ImageView.class);
    target.mViewImage3b = Utils.findRequiredViewAsType(source, R.id.tour_page_your_data_3_b, "field 'mViewImage3b'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentTour3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTitle = null;
    target.mViewBody = null;
    target.mViewImage2 = null;
    target.mViewImage3a = null;
    target.mViewImage3b = null;
  }
}
