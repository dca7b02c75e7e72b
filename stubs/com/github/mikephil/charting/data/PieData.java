// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a pie chart: x labels and one set of slices.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet set) {
        super(xVals, set);
    }
}
