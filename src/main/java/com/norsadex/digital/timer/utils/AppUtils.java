/*
 * Thin static wrappers over the SDK's version reader and the JVM default locale.
 */
package com.norsadex.digital.timer.utils;

import android.content.Context;

import com.daltedex.business.utils.Utils;

import java.util.Locale;

public class AppUtils {

    /**
     * The installed versionCode of this app, or 0 if it cannot be read (the SDK's Utils reads it).
     */
    public static int getVersionCode(Context context) {
        return Utils.getVersionCode(context);
    }

    /**
     * Read from Locale.getDefault on each call, so a later locale change is reflected.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
