/*
 * Receives the in-package broadcast sent by ABTest.notifyNewExperimentConfig after a fresh config
 * is saved, and queues its JSON extra for parsing. An absent or empty extra is ignored, leaving
 * the active experiments as they are.
 */
package com.daltedex.tark.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class TestConfigReceiver extends BroadcastReceiver {
    public static final String ACTION_UPDATE_AB_TEST = "com.daltedex.abtest.ACTION_UPDATE_AB_TEST";
    public static final String EXTRA_AB_TEST_CONFIG = "EXTRA_AB_TEST_CONFIG";

    @Override
    public void onReceive(Context context, Intent intent) {
        String config = intent.getStringExtra(EXTRA_AB_TEST_CONFIG);
        if (!TextUtils.isEmpty(config)) {
            ABTest.getInstance().updateExperimentConfig(config);
        }
    }
}
