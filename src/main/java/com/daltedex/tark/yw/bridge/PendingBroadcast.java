/*
 * Holds a queued broadcast with its log type and creation time. It expires once more than 10000 ms
 * have passed, so a broadcast exactly 10 s old is still live.
 */
package com.daltedex.tark.yw.bridge;

import android.content.Intent;

public class PendingBroadcast {
    int logType;
    Intent intent;
    long timestamp;

    PendingBroadcast(int logType, Intent intent, long timestamp) {
        this.logType = logType;
        this.intent = intent;
        this.timestamp = timestamp;
    }

    boolean expired() {
        return System.currentTimeMillis() - timestamp > 10000;
    }
}
