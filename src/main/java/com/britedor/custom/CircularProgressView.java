package com.britedor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.britedor.R;
import com.britedor.Utils;

/**
 * @description: A view drawing an arc that is filled in proportion to progress / max, clockwise
 *               from the top. The float "progress" is a JavaBeans property, so ObjectAnimator can
 *               animate it. The first "fuzzy size" units of the arc fade in from transparent to
 *               the colour, which gives the arc a soft tail; a fuzzy size of 0 draws it solid.
 */
public class CircularProgressView extends View {

    /**
     * The default maximum progress
     */
    public static final int DEFAULT_PROGRESS_MAX = 100;

    /**
     * The arc stroke width in dp
     */
    private static final float STROKE_WIDTH_DP = 4.0f;

    /**
     * The arc starts at the top of the circle
     */
    private static final float START_ANGLE = -90.0f;

    /**
     * The arc paint
     */
    private final Paint mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The bounds of the arc, inset by half the stroke width
     */
    private final RectF mOval = new RectF();

    /**
     * The current progress, between 0 and mProgressMax (animations may overshoot it)
     */
    private float mProgress = 0;

    /**
     * The progress that fills the whole circle
     */
    private int mProgressMax = DEFAULT_PROGRESS_MAX;

    /**
     * The length of the faded tail, in progress units
     */
    private float mFuzzySize = 0;

    /**
     * The arc colour
     */
    private int mColor = Color.BLACK;

    public CircularProgressView(final Context context) {
        super(context);
        initialize();
    }

    public CircularProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircularProgressView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        mColor = getResources().getColor(R.color.primary);

        mPaintArc.setStyle(Paint.Style.STROKE);
        mPaintArc.setStrokeCap(Paint.Cap.BUTT);
        mPaintArc.setStrokeWidth(Utils.dpToPx(getContext(), STROKE_WIDTH_DP));
        mPaintArc.setColor(mColor);
    }

    /**
     * Takes int values as well, through widening. Values above the max draw a full circle.
     */
    public void setProgress(final float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgressMax(final int progressMax) {
        mProgressMax = progressMax;
        updateShader();
        invalidate();
    }

    public int getProgressMax() {
        return mProgressMax;
    }

    /**
     * Sets the length of the faded tail in progress units, for example 50 with a max of 100 fades
     * the arc in over the first half of the circle.
     */
    public void setFuzzySize(final float fuzzySize) {
        mFuzzySize = fuzzySize;
        updateShader();
        invalidate();
    }

    public void setColor(final int color) {
        mColor = color;
        mPaintArc.setColor(color);
        updateShader();
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The arc is a circle centred in the view, as large as the smaller side allows.
        final float inset = mPaintArc.getStrokeWidth() / 2.0f;
        final float radius = Math.min(w, h) / 2.0f - inset;
        final float centerX = w / 2.0f;
        final float centerY = h / 2.0f;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        updateShader();
    }

    /**
     * Builds the sweep gradient of the faded tail, or removes it when there is no fuzzy size.
     */
    private void updateShader() {
        // Before the first layout the oval is empty; onSizeChanged builds the gradient again.
        if (mFuzzySize <= 0) {
            mPaintArc.setShader(null);
            return;
        }

        final float fuzzyFraction = Math.min(1.0f, mFuzzySize / mProgressMax);
        final int transparent = mColor & 0x00FFFFFF;
        final SweepGradient gradient = new SweepGradient(mOval.centerX(), mOval.centerY(),
                new int[] { transparent, mColor, mColor },
                new float[] { 0.0f, fuzzyFraction, 1.0f });

        // A sweep gradient starts at three o'clock; rotate it to start at the top with the arc.
        final Matrix matrix = new Matrix();
        matrix.setRotate(START_ANGLE, mOval.centerX(), mOval.centerY());
        gradient.setLocalMatrix(matrix);

        mPaintArc.setShader(gradient);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float sweepAngle = 360.0f * mProgress / mProgressMax;
        canvas.drawArc(mOval, START_ANGLE, sweepAngle, false, mPaintArc);
    }
}
