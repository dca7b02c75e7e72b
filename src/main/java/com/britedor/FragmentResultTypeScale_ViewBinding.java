/*
 * Connects FragmentResultTypeScale to its layout. After the parent binding has handled the base
 * fragment's views, the constructor looks up each required view by id. unbind sets those fields
 * back to null before calling the parent. A missing or mistyped view throws during construction,
 * and a second unbind throws IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.britedor.custom.LoadingView;

public class FragmentResultTypeScale_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypeScale target;

  public FragmentResultTypeScale_ViewBinding(FragmentResultTypeScale target, View source) {
    super(target, source);

    this.target = target;

    // Each field must exist in the layout with the stated type, or construction fails with the
    // field named in the message.
    target.mLayoutChartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'mLayoutChartContainer'", LinearLayout.class);
    target.mViewPieChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mViewPieChart'", PieChart.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
    target.mViewAnswerContainer = Utils.findRequiredView(source, R.id.answer_container, "field 'mViewAnswerContainer'");
    target.mCustomLegend = Utils.findRequiredViewAsType(source, R.id.custom_legend, "field 'mCustomLegend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypeScale target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.mLayoutChartContainer = null;
    target.mViewPieChart = null;
    target.mViewLoading = null;
    target.mViewAnswer = null;
    target.mViewAnswerContainer = null;
    target.mCustomLegend = null;

    super.unbind();
  }
}
