// Stand-in for the AppsFlyer attribution SDK 4.x (not served): records nothing, only logs the calls.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The dev key and conversion listener given to init go unused, whereas AppsFlyer's SDK keeps them,
 * sends sessions and events to its servers and hands the listener the conversion data.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
        Log.d(TAG, "setDebugLog " + enabled);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.d(TAG, "setCollectAndroidID " + collect);
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public void setAndroidIdData(String androidId) {
        Log.d(TAG, "setAndroidIdData");
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init");
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking");
    }

    public void reportTrackSession(Context context) {
        Log.d(TAG, "reportTrackSession");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
