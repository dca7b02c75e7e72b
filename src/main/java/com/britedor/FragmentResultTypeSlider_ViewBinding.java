/*
 * Connects FragmentResultTypeSlider's view fields to the views of an inflated layout and clears
 * them again. The constructor first lets the superclass bind its own fields, then looks up each
 * view by id, failing with an exception when a required view is missing or has the wrong type.
 * unbind nulls the fields before unbinding the superclass, and a second unbind throws because the
 * target has already been cleared.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.britedor.custom.LoadingView;

public class FragmentResultTypeSlider_ViewBinding extends FragmentResultType_ViewBinding {
  /**
   * Held only until unbind; null marks the bindings as already cleared.
   */
  private FragmentResultTypeSlider target;

  public FragmentResultTypeSlider_ViewBinding(FragmentResultTypeSlider target, View source) {
    super(target, source);

    this.target = target;

    target.mLayoutChartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'mLayoutChartContainer'", LinearLayout.class);
    target.mViewBarChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mViewBarChart'", BarChart.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
    // The stats containers are bound as plain View, so no type check is done for them.
    target.mViewStatsContainer = Utils.findRequiredView(source, R.id.stats_container, "field 'mViewStatsContainer'");
    target.question2 = Utils.findRequiredViewAsType(source, R.id.question_2, "field 'question2'", TextView.class);
    target.answer2 = Utils.findRequiredViewAsType(source, R.id.answer_2, "field 'answer2'", TextView.class);
    target.mViewBarChart2 = Utils.findRequiredViewAsType(source, R.id.chart_2, "field 'mViewBarChart2'", BarChart.class);
    target.yourAnswer2 = Utils.findRequiredViewAsType(source, R.id.your_answer_2, "field 'yourAnswer2'", TextView.class);
    target.allResults2 = Utils.findRequiredViewAsType(source, R.id.all_results_2, "field 'allResults2'", TextView.class);
    target.mViewStatsContainer2 = Utils.findRequiredView(source, R.id.stats_container_2, "field 'mViewStatsContainer2'");
  }

  @Override
  public void unbind() {
    FragmentResultTypeSlider target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutChartContainer = null;
    target.mViewBarChart = null;
    target.mViewLoading = null;
    target.mViewAnswer = null;
    target.mViewStatsContainer = null;
    target.question2 = null;
    target.answer2 = null;
    target.mViewBarChart2 = null;
    target.yourAnswer2 = null;
    target.allResults2 = null;
    target.mViewStatsContainer2 = null;

    super.unbind();
  }
}
