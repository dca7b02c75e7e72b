// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * The entries of a chart with their colours and the look of their value labels.
 *
 * @param <T> The entry type.
 */
abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;

    private int[] mColors = {Color.rgb(100, 150, 220)};
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 12f;
    private Typeface mValueTypeface = null;
    private ValueFormatter mValueFormatter = null;
    private boolean mDrawValues = true;

    /**
     * @param label Not drawn: the legend shows the chart data's x labels.
     */
    DataSet(List<T> yVals, String label) {
        mYVals = yVals;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    /**
     * @param colors The colours of the entries in order; they repeat when there are more entries
     *               than colours.
     */
    public void setColors(int[] colors) {
        mColors = colors;
    }

    /**
     * @return The colour of the entry at the given position.
     */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /**
     * @param size The value text size in dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * @return The formatter of the value labels, null when none was set (plain numbers).
     */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
