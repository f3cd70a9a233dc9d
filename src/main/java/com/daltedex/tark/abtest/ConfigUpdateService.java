/*
 * IntentService that handles two actions one at a time on its worker thread. The repeating
 * ACTION_UPDATE_CONFIG alarm checks allowUpdate, records the attempt, sleeps a random number of
 * seconds below ABTest.getRandomDelay, and then starts the service again with
 * ACTION_RANDOM_UPDATE. That second intent runs doUpdate, which fetches from the server and passes
 * the result, or null, to ABTest.notifyNewExperimentConfig.
 */
package com.daltedex.tark.abtest;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

public class ConfigUpdateService extends IntentService {
    protected static final String ACTION_UPDATE_CONFIG = "com.daltedex.abtest.ACTION_UPDATE_CONFIG";
    protected static final String ACTION_RANDOM_UPDATE = "com.daltedex.abtest.ACTION_RANDOM_UPDATE";

    public ConfigUpdateService() {
        super("ABTestConfigUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Context context = getApplicationContext();
            switch (action) {
                case ACTION_UPDATE_CONFIG: {
                    if (ABTest.getInstance().allowUpdate()) {
                        // With the default bound of 300 the wait is 0 to 299 seconds. The
                        // timestamp is set before sleeping, so alarms that arrive during the wait
                        // are refused by allowUpdate.
                        int delay = new Random().nextInt(ABTest.getRandomDelay());
                        ABTest.getInstance().setUpdateTimestamp();
                        Log.i("ABTest", "update AB test in " + delay + " seconds");
                        try {
                            Thread.sleep(delay * 1000L);
                            // The fetch is sent as a new intent rather than done inline, and it is
                            // queued behind any intents already waiting.
                            Intent randomUpdate = new Intent();
                            randomUpdate.setAction(ACTION_RANDOM_UPDATE);
                            randomUpdate.setPackage(getPackageName());
                            startService(randomUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case ACTION_RANDOM_UPDATE:
                    doUpdate(context);
                    break;
            }
        }
    }

    /**
     * Does nothing when initialize has not supplied an IUtility or when the host is null. It
     * blocks on the network, so it runs on the service worker or on forceUpdate's thread.
     */
    static void doUpdate(Context context) {
        IUtility utility = ABTest.getInstance().getUtility();
        if (utility != null) {
            String host = utility.getServerHttp();
            String token = utility.getToken();
            boolean isPremium = utility.isPremium();
            boolean isLogin = utility.isLogin();
            String version = ABTest.getInstance().getConfigVersion();
            long timestamp = ABTest.getInstance().getConfigTimestamp();
            if (host != null) {
                ExperimentConfig response = ExperimentConfigUpdater.doUpdate(context, host, token, isPremium, isLogin, version, timestamp);
                ABTest.getInstance().notifyNewExperimentConfig(response);
            }
        }
    }
}
