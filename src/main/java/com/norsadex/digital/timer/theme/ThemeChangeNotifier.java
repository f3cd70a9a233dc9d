/*
 * Carries a theme-change signal across the app with a plain broadcast. sendThemeChange can be
 * called from anywhere with a Context. Each notifier registers its own receiver in the constructor
 * and forwards matching intents to its listener. Once registered, release must be called to
 * unregister. A notifier built with a null context registers nothing, and its release does
 * nothing.
 */
package com.norsadex.digital.timer.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 主题变更广播器
 */
public class ThemeChangeNotifier {

    public static String ACTION_THEME_CHANGE = "THEME_CHANGE";

    private Context context;
    private ThemeChangeListener listener;

    public ThemeChangeNotifier(Context context, ThemeChangeListener listener) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_THEME_CHANGE);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * A second call finds context already null and skips unregistering.
     */
    public void release() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    public static void sendThemeChange(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_THEME_CHANGE);
        context.sendBroadcast(intent);
    }

    /**
     * The field initializer runs before the constructor body, so the receiver exists by the time
     * it is registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored, and the action is checked again before the
            // listener is called. The listener is read at call time, so after release nothing is
            // forwarded.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ACTION_THEME_CHANGE)) {
                if (listener != null) {
                    listener.onThemeChanged();
                }
            }
        }
    };

    public interface ThemeChangeListener {
        void onThemeChanged();
    }
}
