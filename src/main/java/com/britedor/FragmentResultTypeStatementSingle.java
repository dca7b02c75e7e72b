/*
 * Shows one pie chart of result percentages, in one of two modes chosen by which saver was last
 * called. saveData stores statement results, a number and a title for showData. saveOrder stores a
 * plain list of floats for showSingles. The saver must run before onCreateView, because
 * onCreateView binds the views and then renders from the stored fields, and both renderers write
 * into bound views. showData colors slices from a fixed palette and builds a text legend per
 * category, while showSingles colors them along a gradient and builds numbered round markers.
 */
package com.britedor;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.britedor.custom.NeoSansStdTextView;
import com.britedor.model.StatementResult;
import com.britedor.utils.GradientHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeStatementSingle extends FragmentResultType {

    /**
     * Filled by FragmentResultTypeStatementSingle_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and null before that and after unbind.
     */
    @BindView(R.id.chart_container) LinearLayout mLayoutChartContainer;
    @BindView(R.id.chart) PieChart mViewPieChart;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.statement_count) TextView count;
    @BindView(R.id.special_legend) LinearLayout mSpecialLegend;
    @BindView(R.id.custom_legend_container) View mCustomLegendContainer;
    @BindView(R.id.custom_legend) LinearLayout mCustomLegend;

    /**
     * State handed over by saveData or saveOrder and read once the view exists; results belongs to
     * STATEMENT mode and percentages to SORTING mode.
     */
    private List<StatementResult> results;
    private List<Float> percentages;
    private String statementTitle;
    private int statementCount;

    /**
     * Values for type; an int field starts at 0, so a fragment with no saver called is in
     * STATEMENT mode, and since results is still null it draws nothing.
     */
    public static final int STATEMENT = 0;
    public static final int SORTING = 1;

    private int type;

    /**
     * Kept from onCreateView so the render methods can inflate legend rows and markers.
     */
    private LayoutInflater mInflater;

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_result_type_statement, container, false);
        ButterKnife.bind(this, view);

        mInflater = inflater;

        // Checks both mode and data, so only the mode last saved is drawn, and only when its list
        // was supplied.
        if (type == STATEMENT && results != null) {
            showData(results);
        }

        if (type == SORTING && percentages != null) {
            showSingles(percentages);
        }

        return view;
    }

    /**
     * Only stores the values, and drawing waits for onCreateView; count becomes the number after
     * the statement label, e.g. 3 gives "<statement> 3".
     */
    public void saveData(final List<StatementResult> stats, int count, String title) {
        this.results = stats;
        this.statementCount = count;
        this.statementTitle = title;
        this.type = STATEMENT;
    }

    /**
     * statementCount is left as it was, and showSingles hides the count view.
     */
    public void saveOrder(final List<Float> stats, String title) {
        this.percentages = stats;
        this.statementTitle = title;
        this.type = SORTING;
    }

    /**
     * Each float becomes one slice labelled by its 1-based position, so [40, 35, 25] gives slices
     * "1", "2" and "3", colored by a three-step gradient built from rating_colors.
     */
    public void showSingles(final List<Float> statsOriginal) {
        List<ResultFloatValue> stats = new ArrayList<>();

        // Keeps each value's original position so labels stay tied to input order.
        for (int i = 0; i < statsOriginal.size(); i++) {
            stats.add(new ResultFloatValue(i, statsOriginal.get(i)));
        }

        title.setText(statementTitle);

        // INVISIBLE rather than GONE keeps the space the count view takes in the layout.
        count.setVisibility(View.INVISIBLE);

        // Pixel dimensions are divided by density to get density-independent sizes for the chart
        // setters, e.g. 32px at density 2.0 gives 16.
        final float density = getResources().getDisplayMetrics().density;

        final int[] colorsTemplate = getResources().getIntArray(R.array.rating_colors);
        // One color per value, sized to the list, so colors[i] belongs to both slice i and marker
        // i.
        final int[] colors = GradientHelper.calculateGradientSteps(statsOriginal.size(), colorsTemplate);

        final float textSizeLarge = getResources().getDimensionPixelSize(R.dimen.text_medium) / density;
        final float textSizeSmall = getResources().getDimensionPixelSize(R.dimen.text_small) / density;
        final int textColorLarge = getResources().getColor(R.color.white);
        final int textColorSmall = getResources().getColor(R.color.gray_text);

        mViewPieChart.setUsePercentValues(false);
        mViewPieChart.setDescription(null);
        mViewPieChart.setDrawHoleEnabled(false);
        // An angle of -90 degrees puts the first slice at the top; rotation and touch are off, so
        // the chart stays fixed.
        mViewPieChart.setRotationAngle(-90);
        mViewPieChart.setRotationEnabled(false);
        mViewPieChart.setDrawSliceText(false);
        mViewPieChart.setTouchEnabled(false);

        // Setting alpha to 0 makes this paint draw transparently, and the null check covers
        // getPaint returning nothing.
        Paint p = mViewPieChart.getPaint(7);
        if (p != null) {
            p.setAlpha(0);
        }

        Legend legend = mViewPieChart.getLegend();
        if (legend != null) {
            // Zero text size and zero form size keep the built-in legend from showing anything,
            // and the numbered markers below take its place.
            legend.setTextSize(0);
            legend.setTextColor(getResources().getColor(R.color.white));
            legend.setWordWrapEnabled(true);
            legend.setFormSize(0);
            legend.setForm(Legend.LegendForm.CIRCLE);
        }

        List<Entry> yValues = new ArrayList<>();
        List<String> xValues = new ArrayList<>();

        // Each Entry pairs a value with x-index i, which also indexes xValues and colors.
        for (int i = 0; i < stats.size(); i++) {
            float value = stats.get(i).getValue();
            yValues.add(new Entry(value, i));
            xValues.add(String.valueOf(stats.get(i).getIndex() + 1));
        }

        // One oval marker per value, numbered 1..n and filled with its slice's color, so markers
        // can be matched to slices.
        for (int i = 0; i < statsOriginal.size(); i++) {

            ShapeDrawable sd = new ShapeDrawable();
            sd.setShape(new OvalShape());
            sd.getPaint().setColor(colors[i]);

            TextView label = (TextView) mInflater.inflate(R.layout.piechart_label_round, mSpecialLegend, false);
            label.setText(String.valueOf(i + 1));
            label.setBackground(sd);
            mSpecialLegend.addView(label);
        }

        // When markers exist the text legend area is hidden; with an empty list it keeps the
        // visibility the layout gave it.
        if (mSpecialLegend.getChildCount() > 0) {
            mCustomLegendContainer.setVisibility(View.GONE);
        }


        PieDataSet dataSet = new PieDataSet(yValues, null);
        dataSet.setColors(colors);
        dataSet.setValueTextColor(textColorLarge);
        dataSet.setValueTextSize(textSizeLarge);
        dataSet.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        dataSet.setValueFormatter(VALUE_FORMATTER);

        PieData data = new PieData(xValues, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(textColorLarge);
        data.setValueTextSize(textSizeLarge);
        data.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        // The formatter set last, VALUE_FORMATTER, applies to every data set in this PieData, so
        // the labels show whole percentages.
        data.setValueFormatter(VALUE_FORMATTER);

        mViewPieChart.setData(data);
        mViewPieChart.animateXY(1000, 1000);
    }

    /**
     * Draws one slice per StatementResult from its percent, labels it with its category, and lists
     * each category with its color in mCustomLegend.
     */
    public void showData(final List<StatementResult> statsOriginal) {
        title.setText(statementTitle);

        count.setText(getString(R.string.statement) + " " + String.valueOf(statementCount));

        final float density = getResources().getDisplayMetrics().density;
        // A two-result list uses statement_colors_2 and any other size uses statement_colors; both
        // are indexed by position, so result i gets colors[i].
        final int[] colors = getResources().getIntArray(statsOriginal.size() == 2 ? R.array.statement_colors_2 : R.array.statement_colors);
        final float textSizeLarge = getResources().getDimensionPixelSize(R.dimen.text_medium) / density;
        final float textSizeSmall = getResources().getDimensionPixelSize(R.dimen.text_small) / density;
        final int textColorLarge = getResources().getColor(R.color.white);
        final int textColorSmall = getResources().getColor(R.color.gray_text);

        // Pairs each result with its color so that the legend row and the slice of the same result
        // share one color.
        List<ResultColor> resultColors = new ArrayList<>();
        for (int i = 0; i < statsOriginal.size(); i++) {
            ResultColor resultColor = new ResultColor(statsOriginal.get(i), colors[i]);
            resultColors.add(resultColor);
        }

        mViewPieChart.setUsePercentValues(false);
        mViewPieChart.setDescription(null);
        mViewPieChart.setDrawHoleEnabled(false);
        mViewPieChart.setRotationAngle(-90);
        mViewPieChart.setRotationEnabled(false);
        mViewPieChart.setDrawSliceText(false);
        mViewPieChart.setTouchEnabled(false);
        mViewPieChart.getLegend().setEnabled(false);

        Paint p = mViewPieChart.getPaint(7);
        if (p != null) {
            p.setAlpha(0);
        }

        Legend legend = mViewPieChart.getLegend();
        if (legend != null) {
            legend.setTextSize(textSizeSmall);
            legend.setTextColor(textColorSmall);
            legend.setWordWrapEnabled(true);
            legend.setFormSize(textSizeSmall);
        }

        // The built-in legend is disabled just above, so this branch runs whenever getLegend
        // returns a legend, and the hand-built legend replaces it.
        if (legend != null && !legend.isEnabled()) {

            // Cleared first, so drawing again does not duplicate rows.
            mCustomLegend.removeAllViews();

            for (ResultColor resultColor : resultColors) {
                StatementResult result = resultColor.getResult();
                int color = resultColor.getColor();

                // Inflated without a parent, so the layout params are set by hand below.
                LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.legend_item, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 20dp left margin and a 2dp top and bottom margin, converted to pixels with the
                // display metrics; at density 2.0 that gives 40px and 4px.
                float px = 20f;
                int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, mInflater.getContext().getResources().getDisplayMetrics());
                int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mInflater.getContext().getResources().getDisplayMetrics());
                params.setMargins(marginLeft, marginTop, 0, marginTop);

                layout.setLayoutParams(params);

                FrameLayout iconContainer = (FrameLayout) layout.findViewById(R.id.icon);
                NeoSansStdTextView textView = (NeoSansStdTextView) layout.findViewById(R.id.text);

                iconContainer.setBackgroundColor(color);
                // The category "_other" is shown as the localized "other" text, and any other
                // category is shown as it is.
                String text = result.getCategory().equals("_other") ? this.getString(R.string.result_legend_other) : result.getCategory();
                textView.setText(text);

                mCustomLegend.addView(layout);
            }

        }

        List<Entry> yValues = new ArrayList<>();
        List<String> xValues = new ArrayList<>();

        // colorsUsed[j] is the color of slice j, looked up in resultColors so that it matches the
        // legend row.
        int[] colorsUsed = new int[resultColors.size()];

        int j = 0;
        for (StatementResult result : statsOriginal) {
            colorsUsed[j] = getColorOf(resultColors, result);
            yValues.add(new Entry(result.getPercent(), j));
            if (result.getCategory().equals("_other")) {
                xValues.add(getString(R.string.result_legend_other));
            } else {
                xValues.add(result.getCategory());
            }
            ++j;
        }

        PieDataSet dataSet = new PieDataSet(yValues, null);
        dataSet.setColors(colorsUsed);
        dataSet.setValueTextColor(textColorLarge);
        dataSet.setValueTextSize(textSizeLarge);
        dataSet.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        dataSet.setValueFormatter(VALUE_FORMATTER);

        PieData data = new PieData(xValues, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(textColorLarge);
        data.setValueTextSize(textSizeLarge);
        data.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        data.setValueFormatter(VALUE_FORMATTER);

        mViewPieChart.setData(data);
        mViewPieChart.animateXY(1000, 1000);
    }

    /**
     * Matches by reference rather than equals, which finds the pair built from this same object;
     * returns 0, a fully transparent color, when no pair matches.
     */
    private int getColorOf(List<ResultColor> resultColors, StatementResult result) {
        for (ResultColor resultColor : resultColors) {
            if (resultColor.getResult() == result) {
                return resultColor.getColor();
            }
        }
        return 0;
    }

    @Override
    protected void indicateErrorLoading() {

    }

    /**
     * Holds a value together with its original position; compareTo puts larger values first, e.g.
     * 0.7 before 0.3, and treats equal values as equal.
     */
    private class ResultFloatValue implements Comparable<ResultFloatValue> {

        private int index;
        private float value;

        ResultFloatValue(int index, float value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        @Override
        public int compareTo(ResultFloatValue o) {
            if (this.value > o.getValue()) {
                return -1;
            }
            if (this.value == o.getValue()) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Rounds to the nearest whole number and adds a percent sign, so 33.4 shows as "33%" and 33.5
     * as "34%"; zero or negative values give an empty string, so empty slices carry no label.
     */
    public static final ValueFormatter VALUE_FORMATTER = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The four-argument form hands off to the single-value form, which holds the
            // formatting rule.
            return getFormattedValue(value);
        }

        @Deprecated
        public String getFormattedValue(float value) {
            if (value > 0f) {
                return String.valueOf(Math.round(value)) + "%";
            } else {
                return "";
            }
        }

    };

}
