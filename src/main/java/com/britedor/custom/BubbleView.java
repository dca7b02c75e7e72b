package com.britedor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.britedor.R;

/**
 * @description: A view drawing a bubble whose size is set by a factor.
 *               This view maintains an aspect ratio of 1/1. The measured
 *               width applies to both width and height, maintaining the
 *               correct circular look.
 */
public class BubbleView extends View {

    /**
     * The debug tag
     */
    public  static final String TAG = BubbleView.class.getSimpleName();

    /**
     * The minimum radius factor (25% in the X and Y direction)
     */
    public static final float RATIO_MIN = 0.25f;

    /**
     * The maximum radius factor
     */
    public static final float RATIO_MAX = 1.0f;

    /**
     * The bubble paint
     */
    private final Paint mPaintBubble = new Paint();

    /**
     * The factor determining how largely the bubble is drawn on the screen
     */
    private float mFactor = RATIO_MIN;

    /**
     * The drawn oval
     */
    private RectF mOval = null;

    /**
     * The default color
     */
    private int mColor = Color.BLACK;

    /**
     * {@inheritDoc}
     */
    public BubbleView(final Context context) {
        // This constructor skips initialize, so the paint keeps Paint defaults: black, without
        // anti-aliasing.
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public BubbleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initialize(attrs);
    }

    /**
     * {@inheritDoc}
     */
    public BubbleView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize(attrs);
    }

    /**
     * Method that initializes the bubble view with attribute values
     * @param attrs The view attributes
     */
    private void initialize(final AttributeSet attrs) {
        if (null != attrs) {
            final TypedArray attributes = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleView, 0, 0);

            try {
                // Index 0 of the BubbleView styleable is the bubble colour, defaulting to black.
                this.mColor = attributes.getColor(0, Color.BLACK);

                mPaintBubble.setFlags(Paint.ANTI_ALIAS_FLAG);
                mPaintBubble.setColor(this.mColor);
            } finally {
                attributes.recycle();
            }
        }
    }

    /**
     * Method that (re)calculates the oval
     */
    private void recalculateOval() {
        final float centerX = this.getMeasuredWidth() / 2.0f;
        final float centerY = this.getMeasuredHeight() / 2.0f;

        // For example, a width of 400 and a factor of 0.25 give a radius of 50, so the oval is 100
        // wide, centred.
        final float radiusX = (this.getMeasuredWidth() * mFactor) / 2.0f;
        final float radiusY = (this.getMeasuredHeight() * mFactor) / 2.0f;

        this.mOval = new RectF(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
    }

    /**
     * Method that sets a new factor for the size of the oval.
     * @param factor The percentage of the screen that the bubble should cover
     */
    public void setFactor(final float factor) {
        // Not clamped to RATIO_MIN..RATIO_MAX. A factor of 1.0 fills the view, and larger values
        // draw past its edges.
        this.mFactor = factor;
        recalculateOval();
        this.invalidate();
    }

    /**
     * Method that returns the current factor.
     *
     * @return The factor with which the bubble covers the screen
     */
    public float getFactor() {
        return this.mFactor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // mOval is null until recalculateOval has run, through a measure pass or setFactor.
        canvas.drawOval(this.mOval, mPaintBubble);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = this.getMeasuredWidth();

        // Height is forced to equal the measured width, keeping the view square so the oval is a
        // circle.
        this.setMeasuredDimension(measuredWidth, measuredWidth);
        // Rebuilt on every measure pass so the oval follows size changes.
        this.recalculateOval();
    }
}
