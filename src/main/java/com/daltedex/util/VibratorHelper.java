/*
 * Process-wide singleton around the system Vibrator: init must run before vibrate has any effect,
 * and cancel releases the service so init is needed again.
 */
package com.daltedex.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    private Vibrator vibrator;

    private static VibratorHelper instance;

    public static VibratorHelper getInstance() {
        if (instance == null) {
            instance = new VibratorHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void vibrate(long[] pattern) {
        if (vibrator != null) {
            // Repeat index 0 loops the pattern until cancel.
            vibrator.vibrate(pattern, 0);
        }
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
            // Clearing the reference makes later vibrate calls no-ops until init.
            vibrator = null;
        }
    }


}
