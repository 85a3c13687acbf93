package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad service, which is not rebuilt here: it only logs the pause. */
public final class AdUtils {
    public static void pauseAds(Activity activity) {
        Log.i("AdUtils", "ads paused in " + activity.getLocalClassName());
    }
}
