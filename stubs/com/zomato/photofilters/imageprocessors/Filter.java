// Small replacement for the photo filter library (not served by any registry here), in Java: a
// filter is one colour rule, a 3x4 matrix that makes each pixel's red, green and blue from the old
// ones plus an offset.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Filter {

    private final float[] matrix;

    public Filter(float... matrix) {
        this.matrix = matrix;
    }

    /** Changes the pixels of the given mutable bitmap and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
            pixels[i] = Color.argb(Color.alpha(pixel), channel(0, red, green, blue),
                    channel(4, red, green, blue), channel(8, red, green, blue));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private int channel(int row, float red, float green, float blue) {
        float value = matrix[row] * red + matrix[row + 1] * green + matrix[row + 2] * blue + matrix[row + 3];
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
