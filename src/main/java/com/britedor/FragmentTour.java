/*
 * Base class for the tour's pages, which play an entrance animation when the page becomes visible
 * to the user and hide their views when it stops being visible. setUserVisibleHint records
 * visibility in isViewVisible and calls animateIn or animateOut only once a view exists.
 * Subclasses check isViewVisible in onCreateView to handle a hint that arrived before the view.
 * Helper methods build scale-in and progress animators and compute the centres of views.
 * Subclasses keep their running set in mAnimatorSet so that a hide can cancel it.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.britedor.custom.CircularProgressView;

public abstract class FragmentTour extends BaseFragmentAutoInstanceState {
    public static final String TAG = "FragmentTour";

    public static final int DEFAULT_PROGRESS_IN_DURATION = 300;
    public static final int DEFAULT_LINE_DURATION = 300;
    public static final int DEFAULT_ANIMATION_SCALE = 1;
    public static final int DEFAULT_SCALE_IN_DURATION = 300;

    /**
     * Set by setUserVisibleHint even when no view exists yet, so a page whose view is built later
     * still knows whether to animate at once.
     */
    boolean isViewVisible = false;

    /**
     * The page's running animation, which is stopped before animateOut so that its later stages
     * don't show the hidden views again.
     */
    AnimatorSet mAnimatorSet;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewVisible = true;
            if (getView() != null) {
                this.animateIn();
            }
        } else {
            isViewVisible = false;
            if (getView() != null) {
                if (mAnimatorSet != null) {
                    mAnimatorSet.cancel();
                    mAnimatorSet = null;
                }
                this.animateOut();
            }
        }
    }

    public void setTitle(final TextView view, final int titleResourceId) {
        view.setText(titleResourceId);
    }

    public void setBody(final TextView view, final int bodyResourceId) {
        view.setText(bodyResourceId);
    }

    /**
     * Animates the given scale property from 0 to 1 over 300 ms. The start listener makes the view
     * opaque and VISIBLE, which undoes the INVISIBLE state that a subclass's animateOut leaves
     * behind.
     */
    public Animator createDefaultScaleInAnimator(final View view, final Property<View, Float> type) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, type, 0.0f, 1.0f);
        animator.setDuration(DEFAULT_SCALE_IN_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(1.0f);
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public Animator createDefaultScaleXYInAnimator(final View view) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(
                createDefaultScaleInAnimator(view, View.SCALE_Y),
                createDefaultScaleInAnimator(view, View.SCALE_X));
        return set;
    }

    /**
     * OvershootInterpolator pushes the fraction past 1 before settling, so from 0 to 100 the
     * progress briefly exceeds 100 before it ends at 100.
     */
    public Animator createDefaultProgressAnimator(final CircularProgressView view, final int start, final int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(DEFAULT_PROGRESS_IN_DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setProgress((int) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * The width is halved in integer arithmetic, then added to the float x, and the sum is
     * truncated: x 10.5 and width 101 give 10.5 + 50 = 60.5, which is returned as 60.
     */
    public int getCenterX(final View view) {
        return (int) (view.getX() + view.getWidth() / 2);
    }

    public int getCenterY(final View view) {
        return (int) (view.getY() + view.getHeight() / 2);
    }

    public Point getCenterPoint(final View view) {
        return new Point(getCenterX(view), getCenterY(view));
    }


    public abstract void animateIn();

    public abstract void animateOut();
}
