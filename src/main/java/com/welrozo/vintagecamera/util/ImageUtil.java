/*
 * Writes bitmaps to disk as JPEGs and returns the absolute path of the file written. Cache shots
 * get the shot prefix so they can be found and deleted later; saved photos go into a named folder
 * under the public pictures directory. Both go through saveJpeg, which turns write failures into
 * an UncheckedIOException.
 */
package com.welrozo.vintagecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ImageUtil {
    /**
     * Name prefix of the shots kept in the cache, so SystemUtil.clearCacheFile deletes only them.
     */
    public static final String CACHE_PREFIX = "shot_";
    /**
     * Subfolder name that saveBitmap uses, so setDefaultFolder must be called before the first
     * save.
     */
    private static String defaultFolder;

    public static String saveBitmapInCache(Context context, Bitmap bitmap) {
        return saveJpeg(bitmap, new File(context.getCacheDir(), CACHE_PREFIX + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Names the folder under the device's pictures folder that saveBitmap writes into.
     */
    public static void setDefaultFolder(String folder) {
        defaultFolder = folder;
    }

    public static String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), defaultFolder);
        // Creates the folder and any missing parents before the file is opened.
        folder.mkdirs();
        return saveJpeg(bitmap, new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    private static String saveJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }
}
