/*
 * Checks a username and password against a server's player api and reports back. Each call starts
 * its own thread, does one blocking GET, and posts exactly one LoginCallback call to the
 * activity's main thread. Success means the answer's user_info has auth equal to 1. On a
 * single-user success, PreferenceHelper saves the account before the callback runs. Any exception,
 * from connecting through parsing, becomes a failure carrying its message.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;

import app.common.core.callbacks.LoginCallback;
import app.common.core.data.PreferenceHelper;

import com.gruponexus.ip.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** Checks an account against the server's player api. */
public final class ProfileSaver {
    public static final ProfileSaver INSTANCE = new ProfileSaver();

    private ProfileSaver() {
    }

    /**
     * Asks {@code url + "player_api.php"} on another thread and reports on the main thread. A
     * single-user success saves the account first.
     */
    public final void login(final Activity activity, final String username, final String password, final String name,
                            final String url, final boolean isMultiUser, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + "player_api.php?username="
                            + URLEncoder.encode(username, "UTF-8") + "&password="
                            + URLEncoder.encode(password, "UTF-8")).openConnection();
                    // Connecting and each read wait at most 15 s.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // A non-2xx status makes getInputStream throw, so that case fails through the
                    // catch.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    JSONObject userInfo = new JSONObject(body.toString("UTF-8")).getJSONObject("user_info");
                    // optInt reads a missing auth as 0, which is a failure; a body without
                    // user_info throws instead.
                    success = userInfo.optInt("auth") == 1;
                    message = activity.getString(R.string.validation_un_pw_error);
                    if (success && !isMultiUser) {
                        PreferenceHelper.INSTANCE.saveAccount(name, username, password, url);
                    }
                } catch (Exception e) {
                    // The exception's message may be null, which onFailure allows.
                    message = e.getMessage();
                }
                final boolean result = success;
                final String error = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }
        }).start();
    }
}
