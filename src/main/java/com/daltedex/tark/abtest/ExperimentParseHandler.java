/*
 * Moves experiment parsing onto the looper given to the constructor. postConfigParsing wraps the
 * JSON string in a message, and handleMessage parses it on that looper. The whole resulting list
 * then goes to ABTest in one call.
 */
package com.daltedex.tark.abtest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a config array on its own looper and hands the experiments to ABTest, replacing the
 * active ones. Entries that fail to parse are skipped; an unparsable array changes nothing.
 */
public class ExperimentParseHandler extends Handler {
    private static final int MSG_PARSE_CONFIG = 1;

    public ExperimentParseHandler(Looper looper) {
        super(looper);
    }

    public void postConfigParsing(String configJsonArray) {
        // This only queues the string; parsing and the update happen later on the handler's
        // thread.
        obtainMessage(MSG_PARSE_CONFIG, configJsonArray).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PARSE_CONFIG || msg.obj == null) {
            return;
        }
        JSONArray array;
        try {
            array = new JSONArray((String) msg.obj);
        } catch (JSONException e) {
            Log.w("ABTest", "bad experiment config", e);
            return;
        }
        List<Experiment> experiments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each entry has its own try: with three entries where the second is malformed, the
            // first and third are still passed on.
            try {
                experiments.add(new Experiment(array.getJSONObject(i)));
            } catch (JSONException e) {
                Log.w("ABTest", "skipped experiment " + i, e);
            }
        }
        ABTest.getInstance().updateExperiments(experiments);
    }
}
