/*
 * Makes an image view square: the superclass measures it as usual, then the height is replaced by
 * the measured width, so the width spec alone sets both sides.
 */
package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height always equals its measured width.
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(final Context context) {
        super(context);
    }

    public SquaredImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        // The height spec is ignored here; a measured width of 300 under a height limit of 200
        // still gives 300 by 300.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
