/*
 * Keeps at most one modal progress dialog in a static field: show closes any earlier one before
 * opening its own, and dismiss does nothing once it is gone.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one modal progress dialog shown while a login runs. */
public final class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
