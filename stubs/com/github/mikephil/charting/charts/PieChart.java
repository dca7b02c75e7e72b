// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws one slice per entry, sized by its share of the sum of the values, clockwise from the
 * rotation angle. Value labels (and slice texts) sit in the middle of their slices.
 */
public class PieChart extends Chart {

    /** The hole's radius as a share of the pie's radius. */
    private static final float HOLE_RADIUS = 0.5f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private PieData mData = null;

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mDrawSliceText = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /**
     * @param enabled Whether the formatter gets each slice's share in percent instead of its value.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    /**
     * @param enabled Whether the middle of the pie is cut out (white).
     */
    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    /**
     * @param angle The angle the first slice starts at, in degrees clockwise from 3 o'clock
     *              (-90 is 12 o'clock).
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /**
     * The chart has no gestures, so there is nothing to turn on or off.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * @param enabled Whether each slice also shows its x label, under the value label.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }

        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> xVals = mData.getXVals();

        int[] legendColors = new int[xVals.size()];
        for (int i = 0; i < legendColors.length; i++)
            legendColors[i] = set.getColor(i);
        float legendHeight = drawLegend(canvas, xVals, legendColors);

        float gap = dp(GAP);
        float centerX = getWidth() / 2f;
        float centerY = (getHeight() - legendHeight) / 2f;
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - gap;
        if (radius <= 0f)
            return;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float total = 0f;
        for (Entry entry : entries)
            total += Math.max(entry.getVal(), 0f);

        // The slices
        float angle = mRotationAngle;
        for (int j = 0; j < entries.size(); j++) {
            float sweep = sweepOf(entries.get(j), total);
            if (sweep > 0f) {
                mSlicePaint.setColor(set.getColor(j));
                canvas.drawArc(mOval, angle, sweep, true, mSlicePaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, radius * HOLE_RADIUS, mSlicePaint);
        }

        // The labels, in the middle of each slice (of the ring around the hole)
        prepareValuePaint(set.getValueTextColor(), set.getValueTextSize(), set.getValueTypeface());
        Paint.FontMetrics metrics = mValuePaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float labelRadius = radius * (mDrawHole ? (1f + HOLE_RADIUS) / 2f : 0.6f);
        angle = mRotationAngle;
        for (int j = 0; j < entries.size(); j++) {
            Entry entry = entries.get(j);
            float sweep = sweepOf(entry, total);
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + labelRadius * (float) Math.cos(middle);
            float baseline = centerY + labelRadius * (float) Math.sin(middle)
                    - (metrics.ascent + metrics.descent) / 2f;

            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total > 0f
                        ? entry.getVal() / total * 100f
                        : entry.getVal();
                canvas.drawText(formatValue(set.getValueFormatter(), value, entry), x, baseline, mValuePaint);
            }
            if (mDrawSliceText && entry.getXIndex() < xVals.size())
                canvas.drawText(xVals.get(entry.getXIndex()), x, baseline + lineHeight, mValuePaint);
            angle += sweep;
        }

        drawDescription(canvas);
    }

    /**
     * @return The angle of an entry's slice in degrees, 0 for values of 0 or less.
     */
    private float sweepOf(Entry entry, float total) {
        return total > 0f ? Math.max(entry.getVal(), 0f) / total * 360f : 0f;
    }
}
