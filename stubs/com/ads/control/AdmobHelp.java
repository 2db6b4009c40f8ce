// Stand-in for the ad library's AdMob helper (com.ads.control): there is no ad service here, so it shows no ads.
package com.ads.control;

import android.app.Activity;

public class AdmobHelp {
    private static AdmobHelp instance;

    public static synchronized AdmobHelp getInstance() {
        if (instance == null) {
            instance = new AdmobHelp();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void loadBanner(Activity activity) {
    }
}
