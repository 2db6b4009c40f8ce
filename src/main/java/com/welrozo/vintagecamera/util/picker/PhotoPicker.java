package com.welrozo.vintagecamera.util.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welrozo.vintagecamera.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick photos with the system's image picker. The system picker has no camera tile
 * and no preview, so those options are only accepted.
 */
public class PhotoPicker {
    /**
     * Request code to match in onActivityResult.
     */
    public static final int REQUEST_CODE = 233;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * Copies the picked photo into the app's cache, keeping its EXIF orientation, and returns the
     * copy's path, or null when it cannot be read. ImageUtil's cache prefix lets
     * SystemUtil.clearCacheFile delete the copy too.
     */
    public static String toFilePath(Context context, Uri uri) {
        // The cache prefix and the current time in milliseconds make up the copy's name.
        File file = new File(context.getCacheDir(), ImageUtil.CACHE_PREFIX + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams, including when the copy fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies the raw bytes in 8 KB chunks until read returns -1 at the end of the stream;
            // because the bytes are not decoded, EXIF data is kept.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any read or write failure gives null rather than a path.
            return null;
        }
        return file.getPath();
    }

    public static class PhotoPickerBuilder {
        /**
         * Defaults to one photo, which leaves multiple selection off.
         */
        private int photoCount = 1;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
