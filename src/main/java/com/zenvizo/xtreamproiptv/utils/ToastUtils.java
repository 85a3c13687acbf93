/*
 * showToast uses App's context and the short duration; showError uses the caller's context and the
 * long duration. Both need a thread with a Looper, normally the main one.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvizo.xtreamproiptv.App;

public final class ToastUtils {
    public static final ToastUtils INSTANCE = new ToastUtils();

    private ToastUtils() {
    }

    public final void showToast(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public final void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
