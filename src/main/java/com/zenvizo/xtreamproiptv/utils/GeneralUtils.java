/*
 * Static helpers for the login screen; the double-tap guard's last accepted time is one static
 * field shared by every caller in the process.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.TypedValue;

import com.gruponexus.ip.R;

public final class GeneralUtils {
    /**
     * Starting at -1000 means the very first call always passes, since elapsedRealtime is never
     * negative.
     */
    private static long lastLogin = -1000L;

    /** Trims the url, adds http:// when it has no scheme and a trailing slash when it has none. */
    public static String formatUrl(String url) {
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** Guards against a double tap: false within a second of the last accepted call. */
    public static boolean canLogin() {
        long now = SystemClock.elapsedRealtime();
        // A rejected call leaves lastLogin unchanged: after an acceptance at 5000 ms, a call at
        // 5999 fails and one at 6000 passes.
        if (now - lastLogin < 1000L) {
            return false;
        }
        lastLogin = now;
        return true;
    }

    /** Keeps the screen in its current orientation. */
    public static void applyOrientation(int orientation, Activity activity) {
        // Any value but landscape, including undefined, locks portrait.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
