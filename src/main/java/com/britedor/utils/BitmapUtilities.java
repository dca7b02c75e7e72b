package com.britedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Image helpers for the blurred brand backgrounds and for picture answers. Every method returns a
 * new bitmap and leaves its input untouched, except where noted.
 */
public class BitmapUtilities {

    public static final String TAG = BitmapUtilities.class.getSimpleName();

    /**
     * The largest blur radius, as with RenderScript's intrinsic blur.
     */
    public static final int MAX_BLUR_RADIUS = 25;

    /**
     * The number of box blur passes; three passes come close to a Gaussian blur.
     */
    private static final int BLUR_PASSES = 3;

    /**
     * Scales the bitmap down by the factor; e.g. 1080x1920 by 2 gives 540x960. Each side keeps at
     * least one pixel.
     */
    public static Bitmap scale(final Bitmap bitmap, final int factor) {
        final int width = Math.max(1, bitmap.getWidth() / factor);
        final int height = Math.max(1, bitmap.getHeight() / factor);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Blurs the bitmap with the given radius (1 to 25, larger values count as 25). This is a plain
     * Java blur of the pixels, so it works without RenderScript: three box blur passes per
     * direction, each box 0.4 times the radius wide on either side, which matches the Gaussian
     * spread of RenderScript's blur at that radius. The context is not needed for this blur.
     */
    public static Bitmap blur(final Context context, final Bitmap bitmap, final int radius) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int boxRadius = Math.max(1, Math.round(Math.min(radius, MAX_BLUR_RADIUS) * 0.4f));

        int[] pixels = new int[width * height];
        final int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Each call blurs the rows and writes them as columns, so two calls blur both directions
        // and bring the pixels back in their original order.
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            blurRowsTransposed(pixels, transposed, width, height, boxRadius);
            blurRowsTransposed(transposed, pixels, height, width, boxRadius);
        }

        final Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Keeps the top of the bitmap, at most height pixels high, at its full width.
     */
    public static Bitmap crop(final Bitmap bitmap, final int height) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.min(height, bitmap.getHeight()));
    }

    /**
     * Rotates the bitmap upright as told by the EXIF orientation of the file it was read from.
     * When no rotation is needed, or the file's EXIF data cannot be read, the same bitmap instance
     * is returned, so callers can compare the result with the input to see whether it was
     * rotated.
     */
    public static Bitmap rotateConsideringExifData(final String filePath, final Bitmap bitmap) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            final ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.w(TAG, "Could not read EXIF data of " + filePath, e);
        }

        final int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        if (degrees == 0) {
            return bitmap;
        }

        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down so that its longest side is at most maxDimension, keeping the aspect
     * ratio; e.g. 4096x3072 with 2048 gives 2048x1536. A bitmap that already fits is returned as
     * the same instance.
     */
    public static Bitmap scaleConsideringMaximumDimension(final Bitmap bitmap, final double maxDimension) {
        final int longestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longestSide <= maxDimension) {
            return bitmap;
        }

        final double factor = maxDimension / longestSide;
        final int width = Math.max(1, (int) Math.round(bitmap.getWidth() * factor));
        final int height = Math.max(1, (int) Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Box blurs every row of source (width x height ARGB pixels) with a window of radius pixels on
     * either side, and writes the result transposed into target (height x width). Pixels beyond
     * the edges repeat the edge pixel.
     */
    private static void blurRowsTransposed(final int[] source, final int[] target,
                                           final int width, final int height, final int radius) {
        final int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            final int row = y * width;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                final int pixel = source[row + Math.min(Math.max(i, 0), width - 1)];
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                target[x * height + y] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);

                // Slide the window one pixel to the right.
                final int pixelIn = source[row + Math.min(x + radius + 1, width - 1)];
                final int pixelOut = source[row + Math.max(x - radius, 0)];
                sumA += (pixelIn >>> 24) - (pixelOut >>> 24);
                sumR += ((pixelIn >> 16) & 0xff) - ((pixelOut >> 16) & 0xff);
                sumG += ((pixelIn >> 8) & 0xff) - ((pixelOut >> 8) & 0xff);
                sumB += (pixelIn & 0xff) - (pixelOut & 0xff);
            }
        }
    }
}
