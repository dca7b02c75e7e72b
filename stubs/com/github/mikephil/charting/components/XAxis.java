// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The x axis of a bar chart: its line, and the x labels under (or over) the bars.
 */
public class XAxis extends AxisBase {

    /**
     * The side of the chart the axis line and labels are drawn on.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = 0;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * @param count The number of labels left out between two drawn labels: 0 draws every label,
     *              1 every other one.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }
}
