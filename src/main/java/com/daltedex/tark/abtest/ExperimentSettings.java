/*
 * Persists A/B state in the private preferences file "ab_test_settings": the experiment JSON,
 * config version, server timestamp, update interval in minutes and last update time in
 * milliseconds. Each getter returns its default when its key is absent. Each setter commits
 * synchronously and then fetches the preferences object again. ABTest reads every value once in
 * initialize and writes them back through the setters.
 */
package com.daltedex.tark.abtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class ExperimentSettings {
    private static final String SETTINGS_PREFERENCE_NAME = "ab_test_settings";

    private static final String EXPERIMENT_SETTING = "EXPERIMENT_SETTING";
    private static final String EXPERIMENT_CONFIG_VERSION = "EXPERIMENT_CONFIG_VERSION";
    private static final String EXPERIMENT_CONFIG_TIMESTAMP = "EXPERIMENT_CONFIG_TIMESTAMP";
    private static final String EXPERIMENT_UPDATE_INTERVAL = "EXPERIMENT_UPDATE_INTERVAL";
    private static final String EXPERIMENT_UPDATE_TIMESTAMP = "EXPERIMENT_UPDATE_TIMESTAMP";


    private SharedPreferences mPreferences;
    private Context mContext;

    public ExperimentSettings(Context context) {
        // Keeps the application context rather than the caller's.
        mContext = context.getApplicationContext();
        updatePreferences();
    }

    public void setExperimentSetting(String value) {
        setStringValue(EXPERIMENT_SETTING, value);
    }

    public String getExperimentSetting() {
        // The default is the text of an empty JSON array, which parses to no experiments.
        return getStringValue(EXPERIMENT_SETTING, new JSONArray().toString());
    }

    public void setExperimentVersion(String version) {
        setStringValue(EXPERIMENT_CONFIG_VERSION, version);
    }

    public String getExperimentVersion() {
        // null means no version is known yet, and the updater then leaves out the version
        // parameter.
        return getStringValue(EXPERIMENT_CONFIG_VERSION, null);
    }

    public void setExperimentTimestamp(long timestamp) {
        setLongValue(EXPERIMENT_CONFIG_TIMESTAMP, timestamp);
    }

    public long getExperimentTimestamp() {
        // 0 means no server timestamp is known yet, and the updater then leaves out time_stamp.
        return getLongValue(EXPERIMENT_CONFIG_TIMESTAMP, 0);
    }

    public void setExperimentUpdateInterval(int interval) {
        setIntValue(EXPERIMENT_UPDATE_INTERVAL, interval);
    }

    public int getExperimentUpdateInterval() {
        // When no interval is saved, this falls back to DEFAULT_UPDATE_INTERVAL, which is 180
        // minutes.
        return getIntValue(EXPERIMENT_UPDATE_INTERVAL, ABTest.DEFAULT_UPDATE_INTERVAL);
    }

    public void setUpdateTimestamp(long timestamp) {
        setLongValue(EXPERIMENT_UPDATE_TIMESTAMP, timestamp);
    }

    public long getUpdateTimestamp() {
        // The default of 0 lets allowUpdate return true right after a first install.
        return getLongValue(EXPERIMENT_UPDATE_TIMESTAMP, 0);
    }

    private void updatePreferences() {
        this.mPreferences = mContext.getSharedPreferences(SETTINGS_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default applies only when the key is absent. A null key returns null instead of the
     * default.
     */
    private String getStringValue(String key, String defaultValue) {
        if (key == null) {
            return null;
        }
        if (mPreferences.contains(key)) {
            return mPreferences.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * A null key returns 0 rather than the given default.
     */
    private int getIntValue(String key, int defaultValue) {
        if (key == null) {
            return 0;
        }
        if (mPreferences.contains(key)) {
            return mPreferences.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * A null key returns 0 rather than the given default.
     */
    private long getLongValue(String key, long defaultValue) {
        if (key == null) {
            return 0;
        }
        if (mPreferences.contains(key)) {
            return mPreferences.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        writeBack(editor);
    }

    private void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        writeBack(editor);
    }

    private void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        writeBack(editor);
    }

    /**
     * commit writes before returning. An ArrayIndexOutOfBoundsException from it is logged and
     * swallowed, so the setter returns normally.
     */
    private void writeBack(SharedPreferences.Editor editor) {
        try {
            editor.commit();
            updatePreferences();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
