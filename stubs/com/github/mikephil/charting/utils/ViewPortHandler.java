// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.utils;

/**
 * Stands for the chart's drawing area. The app only receives it as the last argument of
 * ValueFormatter.getFormattedValue.
 */
public class ViewPortHandler {
}
