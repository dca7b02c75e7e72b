package com.britedor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.britedor.R;
import com.britedor.Utils;

/**
 * @description: A circular slider. A track ring is drawn with a progress arc from the top,
 *               clockwise, and a thumb at its end. Touching or dragging around the centre moves
 *               the thumb; the angle maps linearly onto min..max, so the top is min and a full
 *               turn is max. A drag cannot wrap across the top: it stops at min or max.
 */
public class CircularSeekBar extends View {

    /**
     * Callbacks for the user's tracking and every progress change
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * The ring starts at the top
     */
    private static final float START_ANGLE = -90.0f;

    /**
     * The ring stroke width in dp
     */
    private static final float STROKE_WIDTH_DP = 8.0f;

    /**
     * The thumb radius in dp
     */
    private static final float THUMB_RADIUS_DP = 12.0f;

    /**
     * The colour of the unfilled ring
     */
    private static final int TRACK_COLOR = 0xFFDDDDDD;

    private final Paint mPaintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintThumb = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The bounds of the ring
     */
    private final RectF mOval = new RectF();

    private float mThumbRadius = 0;

    private int mMin = 0;
    private int mMax = 100;

    /**
     * The thumb position along the ring, from 0 (top, min) to 1 (full turn, max). Keeping the
     * position instead of the value means a new min or max never moves the thumb, so the slider
     * starts at min whichever of setMin and setMax is called first.
     */
    private float mFraction = 0;

    private OnCircularSeekBarChangeListener mListenerOnSeekBarChange = null;

    public CircularSeekBar(final Context context) {
        super(context);
        initialize();
    }

    public CircularSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircularSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        final float strokeWidth = Utils.dpToPx(getContext(), STROKE_WIDTH_DP);
        final int color = getResources().getColor(R.color.primary);

        mThumbRadius = Utils.dpToPx(getContext(), THUMB_RADIUS_DP);

        mPaintTrack.setStyle(Paint.Style.STROKE);
        mPaintTrack.setStrokeWidth(strokeWidth);
        mPaintTrack.setColor(TRACK_COLOR);

        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStrokeWidth(strokeWidth);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setColor(color);

        mPaintThumb.setStyle(Paint.Style.FILL);
        mPaintThumb.setColor(color);
    }

    public void setOnSeekBarChangeListener(final OnCircularSeekBarChangeListener listener) {
        mListenerOnSeekBarChange = listener;
    }

    public void setMin(final int minValue) {
        mMin = minValue;
        invalidate();
    }

    public void setMax(final int maxValue) {
        mMax = maxValue;
        invalidate();
    }

    /**
     * The value at the thumb, rounded to the nearest whole step between min and max.
     */
    public int getProgress() {
        return mMin + Math.round(mFraction * (mMax - mMin));
    }

    /**
     * Moves the thumb to a value, kept between min and max, and reports it if it changed.
     */
    public void setProgress(final int progress) {
        final int oldProgress = getProgress();
        final int value = Math.max(mMin, Math.min(mMax, progress));
        mFraction = mMax == mMin ? 0 : (float) (value - mMin) / (mMax - mMin);
        invalidate();

        if (getProgress() != oldProgress && mListenerOnSeekBarChange != null) {
            mListenerOnSeekBarChange.onProgressChanged(this, getProgress(), false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The ring is inset by the thumb radius so the thumb stays inside the view.
        final float radius = Math.min(w, h) / 2.0f - mThumbRadius;
        final float centerX = w / 2.0f;
        final float centerY = h / 2.0f;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float sweepAngle = 360.0f * mFraction;
        canvas.drawOval(mOval, mPaintTrack);
        canvas.drawArc(mOval, START_ANGLE, sweepAngle, false, mPaintProgress);

        final double thumbAngle = Math.toRadians(START_ANGLE + sweepAngle);
        final float radius = mOval.width() / 2.0f;
        final float thumbX = mOval.centerX() + (float) (radius * Math.cos(thumbAngle));
        final float thumbY = mOval.centerY() + (float) (radius * Math.sin(thumbAngle));
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mPaintThumb);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep a surrounding ScrollView from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListenerOnSeekBarChange != null) {
                    mListenerOnSeekBarChange.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getX(), event.getY(), false);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), event.getY(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListenerOnSeekBarChange != null) {
                    mListenerOnSeekBarChange.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the thumb to the angle of the touch point around the centre and reports a changed
     * value. While dragging, a jump of more than half a turn means the finger crossed the top,
     * so the thumb stays at the end it came from.
     */
    private void updateFromTouch(final float x, final float y, final boolean isDragging) {
        final float dx = x - mOval.centerX();
        final float dy = y - mOval.centerY();

        // atan2(dx, -dy) is 0 at the top and grows clockwise, e.g. 90 degrees on the right.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360.0;
        }
        float fraction = (float) (angle / 360.0);

        if (isDragging && Math.abs(fraction - mFraction) > 0.5f) {
            fraction = mFraction > 0.5f ? 1.0f : 0.0f;
        }

        final int oldProgress = getProgress();
        mFraction = fraction;
        invalidate();

        final int progress = getProgress();
        if (progress != oldProgress && mListenerOnSeekBarChange != null) {
            mListenerOnSeekBarChange.onProgressChanged(this, progress, true);
        }
    }
}
