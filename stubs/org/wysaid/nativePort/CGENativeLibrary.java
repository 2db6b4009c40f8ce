// Stand-in for the GPU filter library's native bridge (org.wysaid): it keeps the texture load callback and
// loads the textures a filter chain names, as the library does; there is no native code and nothing is drawn.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    /**
     * Asks the callback for every word of the chain that names an image file, and hands each bitmap it
     * returns back to loadImageOK once "uploaded".
     */
    public static void loadTextures(String config) {
        if (loadImageCallback == null) {
            return;
        }
        for (String word : config.trim().split("\\s+")) {
            if (word.matches("(?i).+\\.(png|jpe?g|webp)")) {
                Bitmap bmp = loadImageCallback.loadImage(word, loadImageArg);
                if (bmp != null) {
                    loadImageCallback.loadImageOK(bmp, loadImageArg);
                }
            }
        }
    }
}
