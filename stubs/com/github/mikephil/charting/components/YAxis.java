// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * A y axis of a bar chart (left or right): its line, value labels and horizontal grid lines.
 */
public class YAxis extends AxisBase {
}
