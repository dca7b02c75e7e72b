package com.britedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.britedor.configuration.ApplicationConfiguration;

/**
 * A levelled blur for a background image. The background shows the sharp bitmap with a blurred
 * copy on top of it; as the panel scrolls from blurStart to blurFull pixels, the blurred copy fades
 * in, so the background goes from sharp to fully blurred.
 */
public class LevelBlur {

    private final BitmapDrawable mDrawableBlurred;
    private final float mBlurStart;
    private final float mBlurFull;

    /**
     * Blurs the bitmap (at half size, with the default radius) and puts the sharp and the blurred
     * image into the background view, starting sharp. Throws when the bitmap is null.
     *
     * @param context the Context.
     * @param viewScrollPanel the panel whose scroll position is passed to setPositionY.
     * @param viewBackground the background ImageView, whose image is replaced.
     * @param bitmap the sharp background bitmap.
     * @param blurStart the scroll position in px up to which the background stays sharp.
     * @param blurFull the scroll position in px from which the background is fully blurred.
     */
    public LevelBlur(final Context context, final View viewScrollPanel, final ImageView viewBackground,
                     final Bitmap bitmap, final float blurStart, final float blurFull) {
        mBlurStart = blurStart;
        mBlurFull = blurFull;

        final Bitmap blurred = BitmapUtilities.blur(context, BitmapUtilities.scale(bitmap, 2),
                ApplicationConfiguration.DEFAULT_BLUR_RADIUS);

        // Both layers get the bounds of the whole drawable, so the half-size blurred copy is
        // stretched over the sharp one.
        final BitmapDrawable drawableSharp = new BitmapDrawable(context.getResources(), bitmap);
        mDrawableBlurred = new BitmapDrawable(context.getResources(), blurred);
        mDrawableBlurred.setAlpha(0);
        viewBackground.setImageDrawable(new LayerDrawable(new Drawable[]{drawableSharp, mDrawableBlurred}));
    }

    /**
     * Sets the blur level for the scroll position: sharp up to blurStart, fully blurred from
     * blurFull on and linear in between; e.g. with 8 and 80, position 44 is half blurred.
     */
    public void setPositionY(final int positionY) {
        final float level;
        if (positionY <= mBlurStart) {
            level = 0;
        } else if (positionY >= mBlurFull) {
            level = 1;
        } else {
            level = (positionY - mBlurStart) / (mBlurFull - mBlurStart);
        }
        mDrawableBlurred.setAlpha(Math.round(level * 255));
    }
}
