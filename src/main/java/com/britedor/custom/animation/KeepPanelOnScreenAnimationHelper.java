/*
 * Keeps a view's lower part on screen by moving the view down as far as the scroll has gone past
 * its height minus both bar sizes.
 */
package com.britedor.custom.animation;

import android.app.Activity;
import android.view.View;

public class KeepPanelOnScreenAnimationHelper extends AnimationHelper {


    protected final View view;

    protected float mLastY = Float.NEGATIVE_INFINITY;


    public KeepPanelOnScreenAnimationHelper(final Activity activity, final View view) {
        super(activity);
        this.view = view;
    }


    @Override
    public void handleScroll(float currentScroll) {
        super.handleScroll(currentScroll);

        if (currentScroll == mLastY) {
            return;
        }

        mLastY = currentScroll;

        // Calculate the bottom y coordinate of the view.
        float mostBottomVisibleY = view.getHeight() - totalPadding;

        // Keep the box inside visible bounds.
        final float y;
        // Example: height 800 and totalPadding 200 give a threshold of 600, so scroll 700
        // translates the view by 100px. Below the threshold the translation resets to 0.
        if (currentScroll > mostBottomVisibleY) {
            y = currentScroll - mostBottomVisibleY;
        } else {
            y = 0;
        }
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setTranslationY(y);
    }
}
