/*
 * Keeps saved profiles in a SQLite table, with one row per addProfile call. The table is made in
 * onCreate the first time profiles.db is opened at version 1. No uniqueness rule guards the rows,
 * so callers keep duplicates out by asking profileExists first, as the multi-user test checks.
 */
package app.common.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

/** The saved user profiles of the multi-user screen. */
public final class ProfileDatabase extends SQLiteOpenHelper {
    public ProfileDatabase(Context context) {
        super(context, "profiles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " username TEXT, password TEXT, url TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A profile exists when the same username is saved for the same url. */
    public final boolean profileExists(MultiUserDBModel model) {
        // Counts the rows whose username and url both match; name, password and type play no part.
        // Both values must be non-null, because Android refuses null bind arguments.
        return DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "profiles",
                "username = ? AND url = ?", new String[]{model.getUsername(), model.getUrl()}) > 0;
    }

    public final void addProfile(MultiUserDBModel model) {
        ContentValues values = new ContentValues();
        values.put("name", model.getName());
        values.put("username", model.getUsername());
        values.put("password", model.getPassword());
        values.put("url", model.getUrl());
        values.put("type", model.getType());
        this.getWritableDatabase().insert("profiles", null, values);
    }
}
