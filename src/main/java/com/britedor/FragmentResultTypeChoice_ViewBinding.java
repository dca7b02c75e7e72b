/*
 * Wires the chart, loading indicator, answer label and legend containers of a
 * FragmentResultTypeChoice to views found in an inflated layout, and clears those references
 * again. The constructor lets the parent binding handle inherited fields first, then looks up each
 * view by id and expected class and stores it straight into the fragment's package-visible fields.
 * unbind reverses this: it drops its own target reference, nulls every field it set, and only then
 * hands over to the parent.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.britedor.custom.LoadingView;

/**
 * View bindings for {@link FragmentResultTypeChoice}.
 */
public class FragmentResultTypeChoice_ViewBinding extends FragmentResultType_ViewBinding {
  /**
   * Held so unbind knows which fragment to clear; null once unbind has run.
   */
  private FragmentResultTypeChoice target;

  public FragmentResultTypeChoice_ViewBinding(FragmentResultTypeChoice target, View source) {
    super(target, source);

    this.target = target;

    target.mLayoutChartContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'mLayoutChartContainer'", LinearLayout.class);
    target.mViewBarChart = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.chart, "field 'mViewBarChart'", BarChart.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewAnswer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
    target.mViewAnswerContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.answer_container, "field 'mViewAnswerContainer'", LinearLayout.class);
    target.mSpecialLegend = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.special_legend, "field 'mSpecialLegend'", LinearLayout.class);
    target.mCustomLegend = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.custom_legend, "field 'mCustomLegend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypeChoice target = this.target;
    // A second unbind finds target null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutChartContainer = null;
    target.mViewBarChart = null;
    target.mViewLoading = null;
    target.mViewAnswer = null;
    target.mViewAnswerContainer = null;
    target.mSpecialLegend = null;
    target.mCustomLegend = null;

    super.unbind();
  }
}
