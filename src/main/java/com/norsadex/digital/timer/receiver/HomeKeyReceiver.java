/*
 * Reports Home and Recent Apps presses to a callback by listening for the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast and checking its "reason" extra. The constructor registers
 * the receiver, and it stays registered until unregister is called.
 */
package com.norsadex.digital.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HomeKeyReceiver {

    private Context context;
    private HomeKeyCallback listener;

    public HomeKeyReceiver(Context context, HomeKeyCallback listener) {
        this.context = context;
        this.listener = listener;

        // Field initializers run before the constructor body, so receiver is already built when it
        // is registered here.
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }

        // Nulling context makes a second unregister call do nothing. Without it,
        // unregisterReceiver would throw IllegalArgumentException for a receiver that is no longer
        // registered.
        this.context = null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) return;

            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // TextUtils.equals handles a missing (null) reason, and any reason other than
                // these two values is ignored.
                if (TextUtils.equals(reason, homeKeyValue)) {
                    if (listener != null) {
                        listener.onHomeKeyPressed();
                    }
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                    if (listener != null) {
                        listener.onRecentAppsPressed();
                    }
                }
            }
        }
    };

    public interface HomeKeyCallback {
        void onHomeKeyPressed();
        void onRecentAppsPressed();
    }
}
