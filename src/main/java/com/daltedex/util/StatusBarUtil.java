/*
 * Status bar helpers: reading the bar height from the platform dimen resource, growing a Toolbar
 * by that height with matching top padding, and collapsing the notification panel by calling
 * StatusBarManager through reflection.
 */
package com.daltedex.util;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class StatusBarUtil {

    public static void setToolbarPadding(Toolbar toolbar) {
        // Only runs above KITKAT. Example: a 56 px toolbar with a 24 px status bar gets top
        // padding 24 and height 80.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(toolbar.getContext());
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            //增加toolbar的高度
            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
            toolbarParams.height = toolbarParams.height + statusBarHeight;
            toolbar.setLayoutParams(toolbarParams);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void collapseStatusBar(Context context) {
        String methodName;
        // JELLY_BEAN and earlier use the method name collapse; later releases use collapsePanels.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "collapse";
        } else {
            methodName = "collapsePanels";
        }
        invokeStatusBarMethod(context, methodName);
    }

    private static void invokeStatusBarMethod(Context context, String methodName) {
        try {
            Object service = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod(methodName);
            collapse.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
