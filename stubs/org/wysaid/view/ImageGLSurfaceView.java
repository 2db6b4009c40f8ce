// Stand-in for the GPU filter library's image view (org.wysaid): a plain SurfaceView that keeps the image and
// the filter chain and hands back a copy of the image; it does not draw filters.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends SurfaceView {
    private DisplayMode displayMode;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private Bitmap image;
    private String filterConfig;

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface exists once the view is attached. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    public void setImageBitmap(Bitmap bmp) {
        // Only stored and never drawn, while the library uploads the image to its GL surface and
        // shows it.
        image = bmp;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        CGENativeLibrary.loadTextures(config);
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    /** Hands a copy of the kept image to the callback at once, on the caller's thread. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        // The copy has no filter applied, unlike the library, which hands back the image with the
        // chain drawn over it.
        callback.get(image.copy(image.getConfig(), true));
    }

    /** Drops the image; the surface comes back on resume. */
    public void release() {
        image = null;
    }

    public void onPause() {
    }

    /** A resumed view gets its surface again, so the surface callback runs again when attached. */
    public void onResume() {
        if (isAttachedToWindow() && surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }
}
