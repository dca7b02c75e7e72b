// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws one bar per entry, from 0 up to its value, in the slot of its x label. The value axis
 * runs from 0 to the largest value.
 */
public class BarChart extends Chart {

    /** The share of a slot left empty between two bars. */
    private static final float BAR_SPACE = 0.15f;

    /** The number of steps between the value labels of a y axis. */
    private static final int Y_STEPS = 4;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mAxisFormat = new DecimalFormat("0.#");

    private BarData mData = null;

    private boolean mDrawGridBackground = true;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    /**
     * Removes the data, so the no-data text shows.
     */
    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * @param enabled Whether the area behind the bars is filled light grey.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /**
     * The chart has no gestures, so there is nothing to turn on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * The chart has no gestures, so there is nothing to turn on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * @param enabled Whether value labels go above the bars (true) or inside their tops.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }

        BarDataSet set = mData.getDataSet();
        List<BarEntry> entries = set.getYVals();
        List<String> xVals = mData.getXVals();

        int[] legendColors = new int[xVals.size()];
        for (int i = 0; i < legendColors.length; i++)
            legendColors[i] = set.getColor(i);
        float legendHeight = drawLegend(canvas, xVals, legendColors);

        // The value range runs from 0 to the largest value
        float yMax = 0f;
        int slots = Math.max(xVals.size(), 1);
        for (BarEntry entry : entries) {
            yMax = Math.max(yMax, entry.getVal());
            slots = Math.max(slots, entry.getXIndex() + 1);
        }
        if (yMax <= 0f)
            yMax = 1f;

        // Leave room around the bars for the labels
        float gap = dp(GAP);
        prepareValuePaint(set.getValueTextColor(), set.getValueTextSize(), set.getValueTypeface());
        Paint.FontMetrics valueMetrics = mValuePaint.getFontMetrics();
        float valueHeight = valueMetrics.descent - valueMetrics.ascent;

        float left = gap + yLabelsWidth(mAxisLeft, yMax);
        float right = getWidth() - gap - yLabelsWidth(mAxisRight, yMax);
        float top = gap;
        float bottom = getHeight() - legendHeight - gap;
        if (set.isDrawValuesEnabled() && mDrawValueAboveBar)
            top += valueHeight + gap;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelsHeight = dp(mXAxis.getTextSize()) + gap;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
                bottom -= labelsHeight;
            else
                top += labelsHeight;
        }
        if (right <= left || bottom <= top)
            return;

        if (mDrawGridBackground) {
            mBarPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mBarPaint);
        }

        float slotWidth = (right - left) / slots;
        drawXAxis(canvas, xVals, left, top, right, bottom, slotWidth);
        drawYAxis(canvas, mAxisLeft, yMax, left, top, right, bottom, true);
        drawYAxis(canvas, mAxisRight, yMax, left, top, right, bottom, false);

        // The bars, each with its value label
        for (int j = 0; j < entries.size(); j++) {
            BarEntry entry = entries.get(j);
            float barLeft = left + slotWidth * (entry.getXIndex() + BAR_SPACE / 2f);
            float barRight = barLeft + slotWidth * (1f - BAR_SPACE);
            float barTop = bottom - (bottom - top) * Math.max(entry.getVal(), 0f) / yMax;
            mBarPaint.setColor(set.getColor(j));
            canvas.drawRect(barLeft, barTop, barRight, bottom, mBarPaint);

            if (set.isDrawValuesEnabled()) {
                float baseline = mDrawValueAboveBar
                        ? barTop - gap - valueMetrics.descent
                        : barTop + gap - valueMetrics.ascent;
                canvas.drawText(formatValue(set.getValueFormatter(), entry.getVal(), entry),
                        (barLeft + barRight) / 2f, baseline, mValuePaint);
            }
        }

        drawDescription(canvas);
    }

    /**
     * Draws the x axis line, its vertical grid lines and every (labels to skip + 1)th x label,
     * centred on its slot.
     */
    private void drawXAxis(Canvas canvas, List<String> xVals, float left, float top, float right,
                           float bottom, float slotWidth) {
        if (!mXAxis.isEnabled())
            return;
        boolean atBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        if (mXAxis.isDrawGridLinesEnabled()) {
            setLine(Color.LTGRAY, 1f);
            for (int i = 0; i < xVals.size(); i++) {
                float x = left + slotWidth * (i + 0.5f);
                canvas.drawLine(x, top, x, bottom, mLinePaint);
            }
        }

        setLine(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth());
        float lineY = atBottom ? bottom : top;
        canvas.drawLine(left, lineY, right, lineY, mLinePaint);

        if (mXAxis.isDrawLabelsEnabled()) {
            setAxisText(mXAxis.getTextColor(), mXAxis.getTextSize(), Paint.Align.CENTER);
            Paint.FontMetrics metrics = mAxisTextPaint.getFontMetrics();
            float baseline = atBottom
                    ? bottom + dp(GAP) - metrics.ascent
                    : top - dp(GAP) - metrics.descent;
            for (int i = 0; i < xVals.size(); i += mXAxis.getLabelsToSkip() + 1)
                canvas.drawText(xVals.get(i), left + slotWidth * (i + 0.5f), baseline, mAxisTextPaint);
        }
    }

    /**
     * Draws a y axis line at the left or right edge of the bars, with value labels and horizontal
     * grid lines at even steps from 0 to yMax.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, float yMax, float left, float top, float right,
                           float bottom, boolean isLeft) {
        if (!axis.isEnabled())
            return;

        if (axis.isDrawGridLinesEnabled()) {
            setLine(Color.LTGRAY, 1f);
            for (int step = 1; step <= Y_STEPS; step++) {
                float y = bottom - (bottom - top) * step / Y_STEPS;
                canvas.drawLine(left, y, right, y, mLinePaint);
            }
        }

        setLine(axis.getAxisLineColor(), axis.getAxisLineWidth());
        float lineX = isLeft ? left : right;
        canvas.drawLine(lineX, top, lineX, bottom, mLinePaint);

        if (axis.isDrawLabelsEnabled()) {
            setAxisText(axis.getTextColor(), axis.getTextSize(),
                    isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = isLeft ? left - dp(GAP) : right + dp(GAP);
            for (int step = 0; step <= Y_STEPS; step++) {
                float y = bottom - (bottom - top) * step / Y_STEPS;
                canvas.drawText(mAxisFormat.format(yMax * step / Y_STEPS), x, y, mAxisTextPaint);
            }
        }
    }

    /**
     * @return The width the value labels of a y axis take, 0 when they are not drawn.
     */
    private float yLabelsWidth(YAxis axis, float yMax) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled())
            return 0f;
        setAxisText(axis.getTextColor(), axis.getTextSize(), Paint.Align.LEFT);
        return mAxisTextPaint.measureText(mAxisFormat.format(yMax)) + dp(GAP);
    }

    private void setLine(int color, float widthDp) {
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(dp(widthDp));
    }

    private void setAxisText(int color, float sizeDp, Paint.Align align) {
        mAxisTextPaint.setColor(color);
        mAxisTextPaint.setTextSize(dp(sizeDp));
        mAxisTextPaint.setTextAlign(align);
    }
}
