/*
 * Base class for scroll-driven view effects. Each subclass calls handleScroll here first; it
 * fetches the action bar and status bar sizes once and stores their sum in totalPadding for the
 * subclass.
 */
package com.britedor.custom.animation;

import android.app.Activity;

import com.britedor.Utils;

public abstract class AnimationHelper {
    protected final Activity activity;


    /**
     * MIN_VALUE marks a size not fetched yet; any negative value triggers a lookup.
     */
    protected int actionBarSize = Integer.MIN_VALUE;
    protected int statusBarSize = Integer.MIN_VALUE;
    /**
     * MIN_VALUE plus MIN_VALUE overflows to 0, so totalPadding reads 0 until handleScroll runs.
     */
    protected int totalPadding = Integer.MIN_VALUE + Integer.MIN_VALUE;

    protected AnimationHelper(final Activity activity) {
        this.activity = activity;
    }

    public void handleScroll(final float currentScroll) {
        // Calculate actionbar and status bar size.
        if (actionBarSize < 0) {
            actionBarSize = Utils.getActionBarSize(activity);
        }
        if (statusBarSize < 0) {
            statusBarSize = Utils.getStatusBarHeight(activity);
        }
        totalPadding = actionBarSize + statusBarSize;
    }
}
