// Stand-in for Firebase Analytics (com.google.firebase.analytics, a Google service, not set up here): logs only.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Unlike Firebase's class, this one has no logEvent or setUserProperty.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i("FirebaseAnalytics", "stand-in started; nothing is sent");
        }
        return instance;
    }
}
