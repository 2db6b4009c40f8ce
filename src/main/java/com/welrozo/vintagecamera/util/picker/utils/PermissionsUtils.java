/*
 * Checks, and if needed requests, the camera and external storage write permissions one at a time.
 * Each request uses its own request code.
 */
package com.welrozo.vintagecamera.util.picker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Each check returns true when the permission is granted; otherwise it asks for it, so the
 * activity's onRequestPermissionsResult gets the answer, and returns false.
 */
public class PermissionsUtils {
    /**
     * Request codes that come back in onRequestPermissionsResult; 1 marks the camera request and 2
     * the storage request.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_WRITE_STORAGE = 2;

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false is returned at once, even if the user grants the
        // permission afterwards.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
