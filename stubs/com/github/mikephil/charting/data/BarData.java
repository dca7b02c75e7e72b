// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a bar chart: x labels and one set of bars.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet set) {
        super(xVals, set);
    }
}
