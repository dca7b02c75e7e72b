// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, placed at the x label with index xIndex.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    /**
     * @param val    The value.
     * @param xIndex The index of the entry's label in the chart data's x labels.
     */
    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
