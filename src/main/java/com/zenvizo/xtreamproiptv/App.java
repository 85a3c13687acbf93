/*
 * getContext gives null until onCreate has run, which Android does before any activity starts, so
 * ConnectionUtils, ToastUtils and PreferenceHelper can use it from screens.
 */
package com.zenvizo.xtreamproiptv;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for the helpers that take none. */
public final class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
    }
}
