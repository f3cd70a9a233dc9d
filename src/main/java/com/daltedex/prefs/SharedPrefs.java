/*
 * Process-wide singleton wrapping one SharedPreferences file opened in private mode. init must run
 * with a context and file name before storage takes effect. Until then every getter returns the
 * caller's default and every setter does nothing. Writes go through apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.daltedex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private Context context;
    private SharedPreferences preferences;
    private static SharedPrefs instance;

    /**
     * Created on the first call; the new instance holds no preferences until init runs.
     */
    public static SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    /**
     * Calling init again points the wrapper at another file, and later reads and writes use that
     * file.
     */
    public void init(Context context, String name) {
        this.context = context;
        preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultVal) {
        if (preferences == null) {
            return defaultVal;
        }
        return preferences.getInt(key, defaultVal);
    }

    public void putInt(String key, int value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        if (preferences == null) {
            return defaultVal;
        }
        return preferences.getBoolean(key, defaultVal);
    }

    public void putBoolean(String key, boolean value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultVal) {
        if (preferences == null) {
            return defaultVal;
        }
        return preferences.getString(key, defaultVal);
    }

    public void putString(String key, String value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public Long getLong(String key, Long defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }
        // The Long default is unboxed to a primitive for the lookup, and the result is boxed back.
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, Long value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }
}
