/*
 * Answers permission questions about drawing over other apps. It offers a standard runtime check
 * for the overlay permission, detects a vendor ROM through a system property, and checks an app op
 * for that ROM by reflection. The property is read by running the getprop command in a child
 * process and taking the first line it prints.
 */
package com.daltedex.tark.windmill.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Any exception from the permission check is printed and treated as not granted.
     */
    public static boolean systemAlertGranted(Context context) {
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)
                    == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first line that getprop prints for the given name, or null if the command fails
     * or prints nothing; the finally block closes the reader even after an error.
     */
    private static String getSystemProperty(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to read sysprop " + name, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * True when the property named by MIUI_VERSION_NAME has a non-empty value; a null from a
     * failed read counts as empty.
     */
    public static boolean isMiUIRom() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_NAME));
    }


    /**
     * Below KitKat the op cannot be queried, so the permission is assumed granted; from KitKat on,
     * op code 24 is checked for this app's uid and package.
     */
    public static boolean miUIAlertGranted(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkOp(context, 24) : true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // AppOpsManager.checkOp(int, int, String) is hidden, so it is called by reflection
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                Integer result = (Integer) method.invoke(manager, op, Binder.getCallingUid(),
                        context.getPackageName());
                // Only MODE_ALLOWED counts as granted; any other mode, or any reflection failure
                // caught below, yields false.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
