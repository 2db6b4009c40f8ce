/*
 * Scales a bitmap to an exact width and height with filtering, without keeping its aspect ratio.
 */
package com.welrozo.vintagecamera.util.picker.utils;

import android.graphics.Bitmap;

public class FileUtils {

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
