package com.britedor.utils;

import android.graphics.Color;

public class GradientHelper {

    /**
     * Returns size opaque colors spread evenly over colors. A null or empty array falls back to
     * the defaults. Size 0 gives an empty array.
     */
    public static int[] calculateGradientSteps(int size, int[] colors) {

        if (colors == null || colors.length == 0) {
            colors = getDefaultColors();
        }

        int[] gradient = new int[size];

        // Loop over each step that needs a color
        for (int i = 0; i < size; i++) {

            // Calculate the 'indexes'
            double index;
            // A single step takes the first color and avoids dividing by zero.
            if (size == 1) {
                index = 0;
            } else {
                // Maps step i onto 0..colors.length-1; e.g. size 5 with 3 colors gives 0, 0.5, 1,
                // 1.5, 2.
                index = ((double) i * (colors.length - 1)) / ((double) size - 1);
            }

            // If the input size is less than or equal to the input colors length
            // loop will not leave gaps so round to an exact color
            if (size <= colors.length) {
                index = Math.round(index);
            }

            // Indexes to colors and color weighting
            int lowColorIndex = (int) Math.floor(index);
            int highColorIndex = (int) Math.ceil(index);
            // Weight of the lower color, from the fraction rounded to one decimal; e.g. index 1.25
            // gives 0.7 low, 0.3 high.
            double indexAlpha = 1 - Math.round(index % 1 * 10) / 10.0;
            double alpha = 1 - indexAlpha;

            // Get color int's
            int lowColor = colors[lowColorIndex];
            int highColor = colors[highColorIndex];

            // Remix that particular color with adjusted 'weight'
            double red = Math.ceil(Color.red(lowColor) * indexAlpha + Color.red(highColor) * alpha);
            double green = Math.ceil(Color.green(lowColor) * indexAlpha + Color.green(highColor) * alpha);
            double blue = Math.ceil(Color.blue(lowColor) * indexAlpha + Color.blue(highColor) * alpha);
            // Input alpha is dropped; every result is fully opaque.
            int rgba = Color.argb(255, (int) red, (int) green, (int) blue);

            gradient[i] = rgba;
        }

        return gradient;

    }

    private static int[] getDefaultColors() {
        return new int[] {
                Color.parseColor("#00FF00"),
                Color.parseColor("#fd790a"),
                Color.parseColor("#FF0000")
        };
    }

}
