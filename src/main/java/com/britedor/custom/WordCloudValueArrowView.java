/*
 * Draws one filled right triangle that spans the view's bounds and is filled with a settable
 * color. The direction code picks which three corners of the view form the triangle. The direction
 * comes from the first styled attribute at construction and can later be changed in code. onDraw
 * builds a new path and paint from the current width, height, direction and color on every draw.
 * The setters only store values, so a change appears the next time the view is drawn.
 */
package com.britedor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.britedor.R;

public class WordCloudValueArrowView extends View {
    public static final String TAG = "WordCloudValueArrowView";


    public static final int DIRECTION_TOP_LEFT = 0;
    public static final int DIRECTION_TOP_RIGHT = 1;
    public static final int DIRECTION_BOTTOM_LEFT = 2;
    public static final int DIRECTION_BOTTOM_RIGHT = 3;

    /**
     * Range checked by setDirection: any new direction constant must fall between these two, or it
     * is ignored.
     */
    private static final int DIRECTION_MIN = DIRECTION_TOP_LEFT;
    private static final int DIRECTION_MAX = DIRECTION_BOTTOM_RIGHT;


    private int mDirection = DIRECTION_TOP_LEFT;
    private int mColor =  Color.BLACK;


    //**********************************************************************************************
    // View Methods
    //**********************************************************************************************

    public WordCloudValueArrowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public WordCloudValueArrowView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }


    //**********************************************************************************************
    // Methods
    //**********************************************************************************************


    private void initialize(final AttributeSet attrs) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WordCloudValueArrowView, 0, 0);
        try {
            // Reads index 0 of the styleable set. When the attribute is absent the default is
            // DIRECTION_MAX (bottom-right). An out-of-range value from XML is dropped by
            // setDirection, which leaves the field's initial top-left value.
            setDirection(a.getInteger(0, DIRECTION_MAX));
        } finally {
            // Recycling in finally returns the TypedArray to the framework even if reading it
            // throws.
            a.recycle();
        }
    }


    //**********************************************************************************************
    // Methods
    //**********************************************************************************************


    public void setDirection(final int direction) {
        // Values outside 0..3 are ignored silently and the previous direction stays.
        if (direction >= DIRECTION_MIN && direction <= DIRECTION_MAX) {
            mDirection = direction;
        }
    }


    public void setColor(final int color) {
        mColor  = color;
    }


    //**********************************************************************************************
    // View Methods
    //**********************************************************************************************

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Create path
        Path path = new Path();
        // Each case traces three view corners back to its start. For a 100x50 view, top-left gives
        // (0,0),(0,50),(100,50), and bottom-right gives (0,0),(100,50),(100,0). An unknown value
        // would leave the path empty, but setDirection keeps the field in range.
        switch (mDirection) {
            case DIRECTION_TOP_LEFT:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height);
                path.lineTo(0, 0);
                break;
            case DIRECTION_TOP_RIGHT:
                path.moveTo(width, 0);
                path.lineTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            case DIRECTION_BOTTOM_LEFT:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, 0);
                path.lineTo(0, 0);
                break;
            case DIRECTION_BOTTOM_RIGHT:
                path.moveTo(0, 0);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                path.lineTo(0, 0);
                break;
        }
        path.close();

        // Draw path
        Paint paint = new Paint();
        // A fresh Paint uses the default fill style, so the closed path is drawn as a solid
        // triangle.
        paint.setColor(mColor);
        canvas.drawPath(path, paint);
    }
}
