/*
 * Takes a notification icon resource id and only writes that number to the debug log under the tag
 * PushManager.
 */
package com.daltedex.business.func.push;

import android.util.Log;

/**
 * Push stand-in: the push service is outside this build, so no push arrives and the icon is only
 * logged.
 */
public class PushManager {

    public void setNotificationIcon(int drawableRes) {
        Log.d("PushManager", "notification icon " + drawableRes);
    }
}
