/*
 * Binds the title, the body and the seven reward images of FragmentTour1 from source into its
 * fields, and throws if any view is missing or of the wrong type. unbind releases all nine
 * references and marks the binding as used.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentTour1_ViewBinding implements Unbinder {
  private FragmentTour1 target;

  /**
   * Every lookup must succeed before the fragment uses any field, because animateIn and animateOut
   * dereference the image fields without null checks.
   */
  @UiThread
  public FragmentTour1_ViewBinding(FragmentTour1 target, View source) {
    this.target = target;

    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.tour_page_title, "field 'mViewTitle'", TextView.class);
    target.mViewBody = Utils.findRequiredViewAsType(source, R.id.tour_page_body, "field 'mViewBody'", TextView.class);
    target.mViewImage2 = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_2, "field 'mViewImage2'", ImageView.class);
    target.mViewImage3 = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_3, "field 'mViewImage3'", ImageView.class);
    target.mViewImage4a = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_4_1, "field 'mViewImage4a'", ImageView.class);
    target.mViewImage4b = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_4_2, "field 'mViewImage4b'", ImageView.class);
    target.mViewImage5 = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_5, "field 'mViewImage5'", ImageView.class);
    target.mViewImage6a = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_6_1, "field 'mViewImage6a'", ImageView.class);
    target.mViewImage6b = Utils.findRequiredViewAsType(source, R.id.tour_page_reward_6_2, "field 'mViewImage6b'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTour1 target = this.target;
    // A second unbind fails here because the first one set target to null. After unbind, the
    // fragment's view fields stay null until the next bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTitle = null;
    target.mViewBody = null;
    target.mViewImage2 = null;
    target.mViewImage3 = null;
    target.mViewImage4a = null;
    target.mViewImage4b = null;
    target.mViewImage5 = null;
    target.mViewImage6a = null;
    target.mViewImage6b = null;
  }
}
