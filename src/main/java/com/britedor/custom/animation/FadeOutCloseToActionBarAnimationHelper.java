/*
 * Fades a view out as scrolling brings it near the top bars. On each new scroll value it finds the
 * view's y inside the container and subtracts the opted-in bar sizes and the view's top padding to
 * get endHeight. Alpha then falls linearly over the 20dp before endHeight. endHeight and
 * startHeight stay in fields so subclasses can read them after calling super.handleScroll.
 */
package com.britedor.custom.animation;

import android.app.Activity;
import android.view.View;

import com.britedor.Utils;

public class FadeOutCloseToActionBarAnimationHelper extends AnimationHelper {


    protected final View containerView;
    protected final View animationView;
    protected final boolean considerActionBarPadding;
    protected final boolean considerStatusBarPadding;

    /**
     * Length of the fade zone in dp, converted to pixels on each call.
     */
    protected final int proximitySize = 20;

    protected float mLastY = Float.NEGATIVE_INFINITY;
    protected float endHeight = Float.NEGATIVE_INFINITY;
    protected float startHeight = Float.NEGATIVE_INFINITY;


    public FadeOutCloseToActionBarAnimationHelper(final Activity activity,
                                                  final View containerView,
                                                  final View animationView,
                                                  final boolean considerActionBarPadding,
                                                  final boolean considerStatusBarPadding) {
        super(activity);
        this.containerView = containerView;
        this.animationView = animationView;
        this.considerActionBarPadding = considerActionBarPadding;
        this.considerStatusBarPadding = considerStatusBarPadding;
    }


    @Override
    public void handleScroll(float currentScroll) {
        super.handleScroll(currentScroll);

        // A repeated scroll value is skipped. mLastY starts at negative infinity, so the first
        // call always proceeds, and the bar sizes are fetched before this check.
        if (currentScroll == mLastY) {
            return;
        }

        mLastY = currentScroll;
        final float toolbarPadding = animationView.getPaddingTop();
        // This local shadows the inherited totalPadding and counts only the bars chosen in the
        // constructor.
        final float totalPadding =
                (considerActionBarPadding ? actionBarSize : 0) +
                (considerStatusBarPadding ? statusBarSize : 0) +
                        toolbarPadding;

        // Calculate where to start fading out, where the title is right next to the top padding.
        View view = animationView;
        // Position is recomputed on every new scroll value, so layout changes are picked up.
        float absoluteYOfTitle = getYFromAboveParent(view, containerView);
        endHeight = absoluteYOfTitle - totalPadding;
        startHeight = endHeight - Utils.dpToPx(activity, proximitySize);

        // Fade the view out as it approaches the top padding.
        animationView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Example: title at y=300px, no padding, density 2, so endHeight is 300 and startHeight is
        // 260. Scroll 280 gives alpha 1-20/40=0.5, and scroll 301 hides the view.
        if (currentScroll > endHeight) {
            // Past the end of the proximity zone, fully hidden.
            if (animationView.getAlpha() != 0) {
                animationView.setAlpha(0);
            }

        } else if (currentScroll > startHeight) {
            // Inside the proximity zone, fade proportionally.
            animationView.setAlpha(1 - (currentScroll - startHeight) / (endHeight - startHeight));

        } else {
            // Before the proximity zone, fully visible.
            if (animationView.getAlpha() != 1) {
                animationView.setAlpha(1);
            }
        }
    }


    /**
     * Sums getY of the view and each ancestor below until. until must be an ancestor; otherwise
     * the walk reaches a parent that is null or not a View and throws.
     */
    public static float getYFromAboveParent(final View view, final View until) {
        if (view.getParent() == until) {
            return view.getY();
        }
        return view.getY() + getYFromAboveParent((View) view.getParent(), until);
    }
}
