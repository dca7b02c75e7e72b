/*
 * Connects FragmentTour2's annotated view fields to the views of an inflated layout and later
 * disconnects them. The constructor, reached through ButterKnife.bind in onCreateView, looks up
 * each field's ID in the source view and assigns the result directly to the target's
 * package-private field. unbind clears every field and the stored target, after which the instance
 * cannot be used again, so the two methods run in that order, once each.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.CircularProgressView;
import com.britedor.custom.LineView;

public class FragmentTour2_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as cleared.
   */
  private FragmentTour2 target;

  public FragmentTour2_ViewBinding(FragmentTour2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the ID is absent or
    // the view is not of the given class, so a layout mismatch shows up at bind time rather than
    // as a later null.
    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.tour_page_title, "field 'mViewTitle'", TextView.class);
    target.mViewBody = Utils.findRequiredViewAsType(source, R.id.tour_page_body, "field 'mViewBody'", TextView.class);
    // Fields typed as plain View use findRequiredView, which checks only that the view is present
    // and performs no cast.
    target.mView1 = Utils.findRequiredView(source, R.id.tour_page_your_opinion_1, "field 'mView1'");
    target.mView2a = Utils.findRequiredView(source, R.id.tour_page_your_opinion_2_a, "field 'mView2a'");
    target.mView2b = Utils.findRequiredView(source, R.id.tour_page_your_opinion_2_b, "field 'mView2b'");
    target.mView2c = Utils.findRequiredView(source, R.id.tour_page_your_opinion_2_c, "field 'mView2c'");
    target.mView2c1 = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_2_c_1, "field 'mView2c1'", TextView.class);
    // This field is bound to a progress ID rather than an opinion ID, and the 2c lines anchor to
    // that view.
    target.mView2cContainer = Utils.findRequiredView(source, R.id.tour_page_progress_1, "field 'mView2cContainer'");
    target.mView2d = Utils.findRequiredView(source, R.id.tour_page_your_opinion_2_d, "field 'mView2d'");
    target.mView3a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_3_a, "field 'mView3a'", CircularProgressView.class);
    target.mView3b = Utils.findRequiredView(source, R.id.tour_page_your_opinion_3_b, "field 'mView3b'");
    target.mView4a = Utils.findRequiredView(source, R.id.tour_page_your_opinion_4_a, "field 'mView4a'");
    target.mView4a1 = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_4_a_1, "field 'mView4a1'", TextView.class);
    target.mView4aContainer = Utils.findRequiredView(source, R.id.tour_page_progress_2, "field 'mView4aContainer'");
    target.mView5a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_5_a, "field 'mView5a'", CircularProgressView.class);
    // Each line field must resolve to a LineView; a view of any other class under that ID fails
    // the type check.
    target.mViewLine1To2a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_1_to_2a, "field 'mViewLine1To2a'", LineView.class);
    target.mViewLine1To2b = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_1_to_2b, "field 'mViewLine1To2b'", LineView.class);
    target.mViewLine1To2c = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_1_to_2c, "field 'mViewLine1To2c'", LineView.class);
    target.mViewLine1To2d = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_1_to_2d, "field 'mViewLine1To2d'", LineView.class);
    target.mViewLine1To3b = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_1_to_3b, "field 'mViewLine1To3b'", LineView.class);
    target.mViewLine2bTo3b = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_2b_to_3b, "field 'mViewLine2bTo3b'", LineView.class);
    target.mViewLine2cTo4a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_2c_to_4a, "field 'mViewLine2cTo4a'", LineView.class);
    target.mViewLine2dTo4a = Utils.findRequiredViewAsType(source, R.id.tour_page_your_opinion_line_2d_to_4a, "field 'mViewLine2dTo4a'", LineView.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing this.target first makes a second unbind throw instead of quietly
    // repeating the work.
    FragmentTour2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree.
    target.mViewTitle = null;
    target.mViewBody = null;
    target.mView1 = null;
    target.mView2a = null;
    target.mView2b = null;
    target.mView2c = null;
    target.mView2c1 = null;
    target.mView2cContainer = null;
    target.mView2d = null;
    target.mView3a = null;
    target.mView3b = null;
    target.mView4a = null;
    target.mView4a1 = null;
    target.mView4aContainer = null;
    target.mView5a = null;
    target.mViewLine1To2a = null;
    target.mViewLine1To2b = null;
    target.mViewLine1To2c = null;
    target.mViewLine1To2d = null;
    target.mViewLine1To3b = null;
    target.mViewLine2bTo3b = null;
    target.mViewLine2cTo4a = null;
    target.mViewLine2dTo4a = null;
  }
}
