/*
 * Small helpers for converting dp to pixels, deleting the cached shots and turning a bitmap
 * upright for its EXIF orientation.
 */
package com.welrozo.vintagecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

public class SystemUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Deletes the shots ImageUtil.saveBitmapInCache left in the cache, recognised by their name
     * prefix; other cache files stay.
     */
    public static void clearCacheFile(Context context) {
        File[] shots = context.getCacheDir().listFiles((dir, name) -> name.startsWith(ImageUtil.CACHE_PREFIX));
        for (File shot : shots) {
            // Each file is deleted on its own; the result of delete is not checked.
            shot.delete();
        }
    }

    /**
     * Turns or flips the bitmap so it shows upright for its EXIF orientation. A normal or unknown
     * orientation gives back the input itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Each case builds the matrix that undoes one EXIF orientation; the combined cases rotate
        // first, and postScale then mirrors the rotated result.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose: rotate 90 degrees, then mirror left to right.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse: rotate -90 degrees, then mirror left to right.
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // A new bitmap with filtering on; for the 90 and 270 cases the sides swap, e.g. 4000x3000
        // becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
