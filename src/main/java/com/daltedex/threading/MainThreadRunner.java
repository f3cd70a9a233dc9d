/*
 * Posts a runnable to the main looper after the given delay in milliseconds, creating a new
 * Handler on each call.
 */
package com.daltedex.threading;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    public static void postDelayedOnMain(Runnable runnable, long delayed) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayed);
    }
}
