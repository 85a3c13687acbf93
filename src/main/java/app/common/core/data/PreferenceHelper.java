/*
 * Reads and writes the login settings in one private shared-preferences file, opened from App's
 * context on every call, so App.onCreate must have run first. Writes go through apply(), which
 * updates the in-memory values at once and saves to disk in the background. Tests open the same
 * file by NAME to check what was stored.
 */
package app.common.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.App;

/** The app's settings, kept in the shared preferences named {@link #NAME}. */
public final class PreferenceHelper {
    public static final PreferenceHelper INSTANCE = new PreferenceHelper();
    public static final String NAME = "settings";

    private PreferenceHelper() {
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.prefs().edit().putBoolean("logged_in", loggedIn).apply();
    }

    public final String getAdsMode() {
        return this.prefs().getString("ads_mode", "");
    }

    /**
     * One edit carries all four keys, so they are applied together.
     */
    public final void saveAccount(String name, String username, String password, String url) {
        this.prefs().edit().putString("name", name).putString("username", username)
                .putString("password", password).putString("url", url).apply();
    }
}
