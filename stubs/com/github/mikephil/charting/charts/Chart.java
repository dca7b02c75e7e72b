// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * What bar and pie charts share: the legend, the description, the no-data text and the drawing
 * of value labels. Sizes handed in by the callers are in dp.
 */
abstract class Chart extends View {

    /** The getPaint index of the paint that draws the no-data text. */
    static final int PAINT_INFO = 7;

    private static final String NO_DATA_TEXT = "No chart data available.";

    /** Space between legend items and around labels, in dp. */
    static final float GAP = 4f;

    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the value labels; set up per data set by prepareValuePaint. */
    final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mDescription = null;

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.GRAY);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mDescriptionPaint.setColor(Color.BLACK);
        mDescriptionPaint.setTextAlign(Paint.Align.RIGHT);
        mDescriptionPaint.setTextSize(dp(9f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param description The text drawn in the bottom right corner, null for none.
     */
    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    /**
     * The charts have no gestures, so there is nothing to turn on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * @param which 7 for the paint of the no-data text.
     * @return That paint, or null for any other index.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    /**
     * Shows the current data at once; there is no animation.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * Draws the no-data text in the middle of the chart.
     */
    void drawNoData(Canvas canvas) {
        canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
    }

    /**
     * Draws the description, if any, in the bottom right corner.
     */
    void drawDescription(Canvas canvas) {
        if (mDescription != null)
            canvas.drawText(mDescription, getWidth() - dp(GAP), getHeight() - dp(GAP), mDescriptionPaint);
    }

    /**
     * Sets the value paint up for a data set's value labels.
     *
     * @param sizeDp The text size in dp.
     */
    void prepareValuePaint(int color, float sizeDp, Typeface typeface) {
        mValuePaint.setColor(color);
        mValuePaint.setTextSize(dp(sizeDp));
        mValuePaint.setTypeface(typeface);
    }

    /**
     * @return The label of a value through the data set's formatter, the plain number without one.
     */
    String formatValue(ValueFormatter formatter, float value, Entry entry) {
        if (formatter == null)
            return String.valueOf(value);
        return formatter.getFormattedValue(value, entry, 0, mViewPortHandler);
    }

    /**
     * Draws the legend along the bottom edge, one colour form and label per x label, wrapping onto
     * new rows when word wrap is on.
     *
     * @param labels The x labels.
     * @param colors The colour of each label.
     * @return The height the legend takes, 0 when it is disabled or its sizes are 0.
     */
    float drawLegend(Canvas canvas, List<String> labels, int[] colors) {
        if (!mLegend.isEnabled())
            return 0f;

        float formSize = dp(mLegend.getFormSize());
        mLegendPaint.setTextSize(dp(mLegend.getTextSize()));
        mLegendPaint.setColor(mLegend.getTextColor());
        float rowHeight = Math.max(formSize, mLegendPaint.getTextSize());
        if (rowHeight <= 0f || labels.isEmpty())
            return 0f;

        // Lay the items out in rows first, to know the height
        float gap = dp(GAP);
        float[] lefts = new float[labels.size()];
        int[] rows = new int[labels.size()];
        float x = gap;
        int row = 0;
        for (int i = 0; i < labels.size(); i++) {
            float width = formSize + gap + mLegendPaint.measureText(labels.get(i));
            if (mLegend.isWordWrapEnabled() && x > gap && x + width > getWidth() - gap) {
                row++;
                x = gap;
            }
            lefts[i] = x;
            rows[i] = row;
            x += width + gap * 2;
        }

        float height = (row + 1) * (rowHeight + gap);
        float top = getHeight() - height;
        Paint.FontMetrics metrics = mLegendPaint.getFontMetrics();
        for (int i = 0; i < labels.size(); i++) {
            float centerY = top + rows[i] * (rowHeight + gap) + rowHeight / 2f;
            mFormPaint.setColor(colors[i]);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE)
                canvas.drawCircle(lefts[i] + formSize / 2f, centerY, formSize / 2f, mFormPaint);
            else
                canvas.drawRect(lefts[i], centerY - formSize / 2f, lefts[i] + formSize,
                        centerY + formSize / 2f, mFormPaint);
            canvas.drawText(labels.get(i), lefts[i] + formSize + gap,
                    centerY - (metrics.ascent + metrics.descent) / 2f, mLegendPaint);
        }
        return height;
    }

    /**
     * @return A size in dp as pixels.
     */
    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
