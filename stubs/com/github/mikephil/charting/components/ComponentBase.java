// Stand-in for MPAndroidChart 2.x (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings shared by the legend and the axes: whether the part is drawn, and its text look.
 * Text sizes are in dp, as the callers pass them.
 */
abstract class ComponentBase {

    private boolean mEnabled = true;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * @param size The text size in dp.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
