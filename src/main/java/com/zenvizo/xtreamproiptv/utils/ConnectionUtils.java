/*
 * Reports whether the default network is connected, reached through App's context.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvizo.xtreamproiptv.App;

public final class ConnectionUtils {
    /** True when the active network is connected. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, as one test forces, and that reads as not
        // connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
