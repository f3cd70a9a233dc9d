/*
 * Records usage events by writing them to the log under one tag. init logs at debug level and
 * every record method logs at info level. Each line is the key followed by its value, a Map's
 * toString, or an ad slot id after a fixed event name. All events share one stream that can be
 * filtered by "usage".
 */
package com.daltedex.business.func.usage;

import android.util.Log;

import java.util.Map;

/**
 * Usage (analytics) recorder. The analytics services are outside this build, so every event goes
 * to the log under the tag "usage".
 */
public class UsageManager {
    private static final String TAG = "usage";

    public void init() {
        Log.d(TAG, "init");
    }

    public void record(String key) {
        Log.i(TAG, key);
    }

    public void record(String key, String value) {
        Log.i(TAG, key + " " + value);
    }

    public void record(String key, Map<String, ?> values) {
        Log.i(TAG, key + " " + values);
    }

    public void recordADFeaturePv(int davinciId) {
        Log.i(TAG, "AD_FEATURE_PV " + davinciId);
    }

    public void recordADShouldShow(int davinciId) {
        Log.i(TAG, "AD_SHOULD_SHOW " + davinciId);
    }

    public void recordADClick(int davinciId) {
        Log.i(TAG, "AD_CLICK " + davinciId);
    }

    public void recordADShown(int davinciId) {
        Log.i(TAG, "AD_SHOWN " + davinciId);
    }

    public void recordADClose(int davinciId) {
        Log.i(TAG, "AD_CLOSE " + davinciId);
    }

    public void recordNoFireBase(String key, String value) {
        Log.i(TAG, key + " " + value);
    }

    public void recordNoFireBase(String key, int value) {
        Log.i(TAG, key + " " + value);
    }

    public void recordNoFireBase(String key, boolean value) {
        Log.i(TAG, key + " " + value);
    }

    public void recordNoFireBase(String key, Map<String, Object> values) {
        Log.i(TAG, key + " " + values);
    }

    /**
     * The "rainbow" prefix lets these lines be told apart from plain record output with the same
     * key.
     */
    public void recordForRainbow(String key, Map<String, Object> values) {
        Log.i(TAG, "rainbow " + key + " " + values);
    }

    public void recordForAppsflyer(String key) {
        Log.i(TAG, "appsflyer " + key);
    }
}
