package com.norsadex.digital.timer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppUtils {

    /**
     * The installed versionCode of this app, or 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
