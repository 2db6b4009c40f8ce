/*
 * Keeps a launch counter in the app's private preferences file.
 */
package com.welrozo.vintagecamera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private static final String PREFS_NAME = "vintage_camera";
    private static final String KEY_COUNTER = "counter";

    /**
     * Adds one to the app's launch counter.
     */
    public static void increateCounter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing counter reads as 0, so the first call stores 1; apply writes the change in the
        // background.
        prefs.edit().putInt(KEY_COUNTER, prefs.getInt(KEY_COUNTER, 0) + 1).apply();
    }
}
