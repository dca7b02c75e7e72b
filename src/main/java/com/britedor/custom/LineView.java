package com.britedor.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.britedor.R;
import com.britedor.Utils;

/**
 * @description: A view drawing a straight line from a start point towards an end point. The
 *               points are in the coordinates of this view's parent (for example centre points of
 *               sibling views), so the view is meant to cover its parent. Only a fraction of the
 *               line is drawn, from the start; it is 0 until the fraction animator grows it to 1.
 */
public class LineView extends View {

    /**
     * The line width in dp
     */
    private static final float STROKE_WIDTH_DP = 2.0f;

    private final Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Point mStart = new Point();
    private Point mEnd = new Point();

    /**
     * The drawn part of the line, from 0 (nothing) to 1 (the whole line)
     */
    private float mFraction = 0;

    public LineView(final Context context) {
        super(context);
        initialize();
    }

    public LineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LineView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        mPaintLine.setStyle(Paint.Style.STROKE);
        // Butt caps draw nothing for a line of length 0, so a line at fraction 0 is invisible.
        mPaintLine.setStrokeCap(Paint.Cap.BUTT);
        mPaintLine.setStrokeWidth(Utils.dpToPx(getContext(), STROKE_WIDTH_DP));
        mPaintLine.setColor(getResources().getColor(R.color.primary));
    }

    /**
     * Sets both end points, in parent coordinates.
     */
    public void setPoints(final Point start, final Point end) {
        mStart = start;
        mEnd = end;
        invalidate();
    }

    /**
     * Returns an animator that draws the line from nothing to its full length over the given
     * duration. Like FragmentTour's scale-in animators it makes the view visible only when it
     * starts, so a line hidden by animateOut stays hidden while it waits in a sequence.
     */
    public ValueAnimator createDefaultFractionAnimator(final int durationMs) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                setFraction(0.0f);
                setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setFraction((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private void setFraction(final float fraction) {
        mFraction = fraction;
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Parent coordinates become local ones by subtracting this view's position.
        final float startX = mStart.x - getLeft();
        final float startY = mStart.y - getTop();
        final float endX = startX + (mEnd.x - mStart.x) * mFraction;
        final float endY = startY + (mEnd.y - mStart.y) * mFraction;

        canvas.drawLine(startX, startY, endX, endY, mPaintLine);
    }
}
