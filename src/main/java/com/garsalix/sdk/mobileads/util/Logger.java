/*
 * Sends every SDK message to logcat at DEBUG under one tag, prefixed with the caller's tag or
 * class simple name.
 */
package com.garsalix.sdk.mobileads.util;

import android.util.Log;

/**
 * The SDK's log. Debug mode is on when the tag "GarsalixAds" is loggable at DEBUG
 * (adb shell setprop log.tag.GarsalixAds DEBUG).
 */
public class Logger {
    private static final String TAG = "GarsalixAds";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Writes whether or not isDebug is true; deciding to check it is up to the caller.
     */
    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void log(Class<?> cls, String msg) {
        log(cls.getSimpleName(), msg);
    }
}
