/*
 * Connects the view fields of FragmentResultTypeStatementSingle to views in the inflated layout,
 * and clears them again. The constructor runs the base binding first and then looks up each view
 * by id. unbind nulls every field this class set and then lets the base class clear its own.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

public class FragmentResultTypeStatementSingle_ViewBinding extends FragmentResultType_ViewBinding
{
	private FragmentResultTypeStatementSingle target;

	public FragmentResultTypeStatementSingle_ViewBinding(FragmentResultTypeStatementSingle target, View source)
	{
		super(target, source);
		this.target = target;

		// Each lookup fails with an error naming the field if the id is missing or the view has
		// the wrong type, so layout mismatches show up at bind time.
		target.mLayoutChartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'mLayoutChartContainer'", LinearLayout.class);
		target.mViewPieChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mViewPieChart'", PieChart.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.count = Utils.findRequiredViewAsType(source, R.id.statement_count, "field 'count'", TextView.class);
		target.mSpecialLegend = Utils.findRequiredViewAsType(source, R.id.special_legend, "field 'mSpecialLegend'", LinearLayout.class);
		// The field is declared as View, so a plain lookup needs no cast.
		target.mCustomLegendContainer = Utils.findRequiredView(source, R.id.custom_legend_container, "field 'mCustomLegendContainer'");
		target.mCustomLegend = Utils.findRequiredViewAsType(source, R.id.custom_legend, "field 'mCustomLegend'", LinearLayout.class);
	}

	@Override
	public void unbind()
	{
		FragmentResultTypeStatementSingle target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLayoutChartContainer = null;
		target.mViewPieChart = null;
		target.title = null;
		target.count = null;
		target.mSpecialLegend = null;
		target.mCustomLegendContainer = null;
		target.mCustomLegend = null;

		super.unbind();
	}
}
