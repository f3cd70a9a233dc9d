/*
 * Keeps one context in a static field for SDK code to read.
 */
package com.garsalix.sdk.mobileads;

import android.content.Context;

/**
 * Holds the application context the SDK works with; the host app sets it once before loading ads.
 */
public class SdkContext {
    private static Context context;

    public static void init(Context context) {
        // Only the application context is stored, so an Activity passed in is not held. getContext
        // returns null until init runs.
        SdkContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
