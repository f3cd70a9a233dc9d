/*
 * Carries a theme-downloaded signal across the app with a plain broadcast, in the same way as
 * ThemeChangeNotifier but with its own action. sendThemeDownload can be called with any Context.
 * Each instance registers a receiver in its constructor and forwards matching intents to its
 * listener. Once registered, release must be called to unregister. A null context means nothing is
 * registered and release does nothing.
 */
package com.norsadex.digital.timer.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 主题下载广播器
 */
public class ThemeDownloadNotifier {

    public static String ACTION_THEME_DOWNLOAD = "THEME_DOWNLOAD";

    private Context context;
    private ThemeDownloadListener listener;

    public ThemeDownloadNotifier(Context context, ThemeDownloadListener listener) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_THEME_DOWNLOAD);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * After the first call context is null, so a repeated call does not unregister again.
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

    public static void sendThemeDownload(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_THEME_DOWNLOAD);
        context.sendBroadcast(intent);
    }

    /**
     * Assigned by its field initializer before the constructor body runs, so registration always
     * gets a non-null receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are dropped, and the action must equal ACTION_THEME_DOWNLOAD.
            // The listener is read at delivery, so nothing is forwarded after release.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ACTION_THEME_DOWNLOAD)) {
                if (listener != null) {
                    listener.onThemeDownloaded();
                }
            }
        }
    };

    public interface ThemeDownloadListener {
        void onThemeDownloaded();
    }
}
