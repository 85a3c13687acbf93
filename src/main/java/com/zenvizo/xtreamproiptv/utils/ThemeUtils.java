/*
 * Sets AppTheme on the activity; this takes effect only if called before its views are inflated.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;

import com.gruponexus.ip.R;

public final class ThemeUtils {
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
