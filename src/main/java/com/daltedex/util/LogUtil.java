/*
 * Forwards messages, with or without a throwable, to the platform log at debug level.
 */
package com.daltedex.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
