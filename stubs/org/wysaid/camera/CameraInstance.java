// Stand-in for the GPU filter library's camera holder (org.wysaid): it wraps one android.hardware.Camera
// (shadowed by Robolectric in tests); no preview is drawn.
package org.wysaid.camera;

import android.hardware.Camera;

public class CameraInstance {
    private static CameraInstance instance;
    private Camera camera;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /** Opens the back or front camera (the first camera when none of that facing is listed). */
    public boolean tryOpenCamera(boolean backForward) {
        stopCamera();
        int facing = backForward ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        try {
            // Opens with the camera's default parameters, while the library's CameraInstance also
            // sets preview and picture sizes after opening.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    /** The open camera, or null. */
    public Camera getCameraDevice() {
        return camera;
    }

    public void stopCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void setFocusMode(String focusMode) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFocusMode(focusMode);
            camera.setParameters(params);
        }
    }
}
