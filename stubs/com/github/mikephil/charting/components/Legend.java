// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's own legend: one colour form and label per x label, along the bottom of the chart.
 */
public class Legend extends ComponentBase {

    /**
     * The shape drawn in front of each legend label.
     */
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private boolean mWordWrapEnabled = false;
    private float mFormSize = 8f;
    private LegendForm mForm = LegendForm.SQUARE;

    /**
     * @param enabled Whether the legend items wrap onto new rows when the chart is too narrow.
     */
    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }

    /**
     * @param size The form size in dp.
     */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
