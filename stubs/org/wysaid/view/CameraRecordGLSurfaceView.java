// Stand-in for the GPU filter library's camera view (org.wysaid): a plain SurfaceView that keeps its settings
// and filter chain, drives the camera through CameraInstance and hands out blank frames; it does not draw filters.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraRecordGLSurfaceView extends SurfaceView {
    private boolean backForward = true;
    private boolean fitFullView;
    private int recordWidth;
    private int recordHeight;
    private int pictureWidth = 480;
    private int pictureHeight = 640;
    private boolean pictureCrop;
    private String filterConfig;
    private String flashLightMode;
    private Object recorder;

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recorder = new Object();
    }

    public void presetCameraForward(boolean isBackForward) {
        backForward = isBackForward;
    }

    public boolean isCameraBackForward() {
        return backForward;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
        pictureCrop = isBigger;
    }

    /** Null until the view is attached to its window, and after release. */
    public Object getRecorder() {
        return recorder;
    }

    /** Runs the event at once, on the caller's thread. */
    public void queueEvent(Runnable event) {
        event.run();
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        CGENativeLibrary.loadTextures(config);
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    /** Hands the callback to the open camera's autofocus; with no camera open, focusing fails at once. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        // x and y are ignored here, while the library turns the point into a focus area before
        // starting autofocus.
        Camera camera = CameraInstance.getInstance().getCameraDevice();
        if (camera == null) {
            callback.onAutoFocus(false, null);
        } else {
            camera.autoFocus(callback);
        }
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void switchCamera() {
        backForward = !backForward;
        if (CameraInstance.getInstance().getCameraDevice() != null) {
            CameraInstance.getInstance().tryOpenCamera(backForward);
        }
    }

    public void setFlashLightMode(String mode) {
        flashLightMode = mode;
        Camera camera = CameraInstance.getInstance().getCameraDevice();
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    public String getFlashLightMode() {
        return flashLightMode;
    }

    public void release(ReleaseOKCallback callback) {
        // The callback runs at once on the caller's thread, while the library releases on its GL
        // thread and calls back from there.
        recorder = null;
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void onPause() {
        CameraInstance.getInstance().stopCamera();
    }

    /** Opens the camera, and the recorder again when the view is attached. */
    public void onResume() {
        CameraInstance.getInstance().tryOpenCamera(backForward);
        if (isAttachedToWindow()) {
            recorder = new Object();
        }
    }

    /** Posts one blank frame of the picture size to the callback on the main thread; with no camera open, null. */
    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutter, String config,
                            float intensity, boolean mirror) {
        // shutter, config, intensity and mirror are ignored, while the library applies the config
        // filter at that intensity, mirrored if asked, to the real picture.
        Bitmap frame = CameraInstance.getInstance().getCameraDevice() == null ? null
                : Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(() -> callback.takePictureOK(frame));
    }
}
