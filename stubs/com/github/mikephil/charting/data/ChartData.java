// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * The x labels of a chart and its data set. The value label setters apply to the data set, so
 * the last call, here or on the data set, wins.
 *
 * @param <T> The data set type.
 */
abstract class ChartData<T extends DataSet<?>> {

    private final List<String> mXVals;
    private final T mDataSet;

    ChartData(List<String> xVals, T dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    /**
     * @return The x labels, indexed by the entries' xIndex.
     */
    public List<String> getXVals() {
        return mXVals;
    }

    public T getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mDataSet.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        mDataSet.setValueTextColor(color);
    }

    /**
     * @param size The value text size in dp.
     */
    public void setValueTextSize(float size) {
        mDataSet.setValueTextSize(size);
    }

    public void setValueTypeface(Typeface typeface) {
        mDataSet.setValueTypeface(typeface);
    }
}
