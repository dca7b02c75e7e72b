/*
 * Draws a downward-pointing triangle that fills its bounds in a single color. The color starts as
 * the slider_seekbar_background color resource and can be replaced through setColor.
 */
package com.britedor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.britedor.R;

public class SliderSeekbarPointerView extends View {

    private int mColor = 0;

    public SliderSeekbarPointerView(Context context) {
        super(context);
        initialize(null);
    }

    public SliderSeekbarPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public SliderSeekbarPointerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(final AttributeSet attrs) {
        mColor = getResources().getColor(R.color.slider_seekbar_background);
    }

    /**
     * Only the color is stored; the new color shows the next time the view is drawn.
     */
    public void setColor(final int color) {
        mColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        final Path path = new Path();
        // The triangle's base is the top edge and its tip is the bottom center; Paint's default
        // fill style fills the closed path.
        path.moveTo(0, 0);
        path.lineTo(width / 2, height);
        path.lineTo(width, 0);
        path.lineTo(0, 0);
        path.close();

        final Paint paint = new Paint();
        paint.setColor(mColor);

        canvas.drawPath(path, paint);
    }
}
