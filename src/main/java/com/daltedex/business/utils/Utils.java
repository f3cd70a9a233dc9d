/*
 * Static helpers over the platform: process name lookup, package version, asset reading, the
 * Android ID and a day difference in the device time zone. Each helper answers from system
 * services or resources at call time and keeps no state beyond fixed constants.
 */
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;

public class Utils {
    private static final String TAG = "Utils";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Name of the process with the given pid, or null if it cannot be found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and a missing service is handled the same way.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // This fallback covers only the current process, since Application.getProcessName exists
        // from API 28 and reports the calling process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * The installed versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // Opening and closing the stream is the whole test. Any IOException, not just a
            // missing file, gives false.
            context.getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads a UTF-8 asset of the app (bbase.app()) as text; null if it cannot be read.
     */
    public static String getFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = bbase.app().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character that spans two 4096-byte
            // reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "cannot read asset " + fileName, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Calendar days (device time zone) from the day of {@code from} to the day of {@code to};
     * negative when {@code to} is on an earlier day.
     */
    public static int diffDaysWithSymbol(long from, long to) {
        // Example: from 23:00 on one day to 01:00 on the next, both local, gives 1 though only two
        // hours pass. Swapping the two arguments gives -1.
        return (int) (localDay(to) - localDay(from));
    }

    private static long localDay(long time) {
        // getOffset at the given instant includes daylight saving, so each timestamp is shifted by
        // the offset that applied at that moment.
        long local = time + TimeZone.getDefault().getOffset(time);
        long day = local / DAY_MILLIS;
        // Java division truncates toward zero, so a negative local time that is not a whole day is
        // moved down one: -1 ms gives day -1, not 0.
        return local < 0 && local % DAY_MILLIS != 0 ? day - 1 : day;
    }
}
