/*
 * Wraps SharedPrefs behind one eagerly created instance: init opens the store, and the getters and
 * setters pass straight through to it. Only the boolean pair applies the category prefix. The int,
 * long and String methods use the key as given, so the same key name under the two styles names
 * different entries.
 */
package com.daltedex.business.utils;

import android.content.Context;

import com.daltedex.prefs.SharedPrefs;

/**
 * The SDK's preferences. They hand on to the app's one store, SharedPrefs, in the file PREFS_NAME;
 * a category becomes a key prefix ("category/key").
 */
public class SharePreUtils {
    public static final String PREFS_NAME = "prefs";
    private static final SharePreUtils INSTANCE = new SharePreUtils();

    private SharePreUtils() {
    }

    public static SharePreUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store (SharedPrefs) on PREFS_NAME.
     */
    public void init(Context context) {
        // Passing the application context keeps the caller, for example an Activity, from being
        // handed to the store.
        SharedPrefs.getInstance().init(context.getApplicationContext(), PREFS_NAME);
    }

    public int getInt(String key, int defaultValue) {
        return SharedPrefs.getInstance().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPrefs.getInstance().putInt(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return SharedPrefs.getInstance().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPrefs.getInstance().putLong(key, value);
    }

    public String getString(String key, String defaultValue) {
        return SharedPrefs.getInstance().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPrefs.getInstance().putString(key, value);
    }

    public boolean getBooleanValue(String category, String key, boolean defaultValue) {
        // For example, category "bbase_permission" and key "first_start_shown" read the entry
        // "bbase_permission/first_start_shown".
        return SharedPrefs.getInstance().getBoolean(category + "/" + key, defaultValue);
    }

    public void setBooleanValue(String category, String key, boolean value) {
        SharedPrefs.getInstance().putBoolean(category + "/" + key, value);
    }
}
