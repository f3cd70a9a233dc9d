/*
 * Delivers log broadcasts once a plugin has been announced, queues them until then, and reports
 * each step to an optional usage data collector. Until onYWPlugin runs, sendToMain stores
 * broadcasts keyed by log type. onYWPlugin then empties the queue, and every later broadcast goes
 * out at once.
 */
package com.daltedex.tark.yw.bridge;

import android.content.Context;
import android.content.Intent;

import com.daltedex.tark.yw.api.IUsageDataCollector;

import java.util.HashMap;

public class YWBridge {
    static IUsageDataCollector sDataCollector;
    static boolean sPlugin;
    /**
     * Keyed by log type, so a newer pending broadcast of the same type replaces the older one;
     * only the latest of each type waits for the plugin.
     */
    private static HashMap<Integer, PendingBroadcast> mPendingBroadcasts = new HashMap<>();

    public static void setDataCollector(IUsageDataCollector collector) {
        sDataCollector = collector;
    }

    public static void onYWPlugin(Context context) {
        sPlugin = true;
        // Broadcasts older than 10 s are not sent, only recorded as cancelled. EXTRA_PENDED marks
        // the ones that were delayed. Each queued broadcast is handled once.
        for (PendingBroadcast broadcast : mPendingBroadcasts.values()) {
            if (!broadcast.expired()) {
                broadcast.intent.putExtra("EXTRA_PENDED", true);
                context.sendBroadcast(broadcast.intent);
                if (sDataCollector != null) {
                    HashMap params = new HashMap();
                    params.put("log_type", broadcast.logType);
                    sDataCollector.recordData("YW_PENDED_BROADCAST_SENT", params);
                }
            } else {
                if (sDataCollector != null) {
                    HashMap params = new HashMap();
                    params.put("log_type", broadcast.logType);
                    sDataCollector.recordData("YW_PENDED_BROADCAST_CANCELLED", params);
                }
            }
        }
        // Clearing the map after the loop, rather than removing entries inside it, avoids changing
        // the map while iterating over its values.
        mPendingBroadcasts.clear();
    }

    static void sendToMain(Context context, int logType, Intent intent) {
        if (sPlugin) {
            intent.putExtra("EXTRA_PENDED", false);
            context.sendBroadcast(intent);
        } else {
            mPendingBroadcasts.put(logType, new PendingBroadcast(logType, intent, System.currentTimeMillis()));
        }
        // Every call is recorded, with pended set to true when the broadcast was queued instead of
        // sent.
        if (sDataCollector != null) {
            HashMap params = new HashMap();
            params.put("pended", !sPlugin);
            params.put("log_type", logType);
            sDataCollector.recordData("YW_BROADCAST_RECEIVED", params);
        }
    }
}
