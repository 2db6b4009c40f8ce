// Stand-in for the ad library's rating prompt (com.ads.control): no prompt is shown; the activity is finished,
// so back still leaves the app.
package com.ads.control;

import android.app.Activity;

public class Rate {
    public static void Show(Activity activity, int type) {
        activity.finish();
    }
}
