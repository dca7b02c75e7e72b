// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns an entry's value into the label drawn at its bar or slice.
 */
public interface ValueFormatter {

    /**
     * @param value           The value to label (a share in percent when the pie chart uses
     *                        percent values).
     * @param entry           The entry the value belongs to.
     * @param dataSetIndex    The index of the entry's data set in the chart data.
     * @param viewPortHandler The chart's drawing area.
     * @return The label text.
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
