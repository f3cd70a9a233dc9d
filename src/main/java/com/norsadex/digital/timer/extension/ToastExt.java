/*
 * Shows a short toast using the application context rather than the caller's context.
 */
package com.norsadex.digital.timer.extension;

import android.content.Context;
import android.widget.Toast;

public class ToastExt {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

}
