/*
 * Schedules the repeating update alarm and performs one synchronous HTTP fetch of the experiment
 * list. doUpdate builds a GET URL from the host, user state, locale, country code and, when known,
 * the last version and timestamp, and sends the token as an auth_token cookie. A 200 reply with
 * error_code 0 becomes an ExperimentConfig holding the abtest_list array as text, and a 304
 * becomes one with configUpdated false. Any other status, an empty token or an exception gives
 * null, which ABTest treats as a failure.
 */
package com.daltedex.tark.abtest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentConfigUpdater {
    /**
     * Shared client built on the first doUpdate and reused. If building throws it stays null, that
     * call returns null, and the next call tries again.
     */
    private static OkHttpClient sClient;


    protected static void scheduleUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ConfigUpdateService.ACTION_UPDATE_CONFIG);
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT resolves to the same PendingIntent each time, so
        // calling initialize again replaces the alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // RTC uses wall-clock time, fires first right away and then roughly every half hour,
            // and does not wake the device. On failure the error is logged and initialize
            // continues without an alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    protected static ExperimentConfig doUpdate(Context context, String host, String token,
                                               boolean isPremium, boolean isLogin,
                                               String version, long timestamp) {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            try {
                sClient = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a token no request is made, and the method falls through to return null.
        if (sClient != null && !TextUtils.isEmpty(token)) {
            Request.Builder reqBuilder = new Request.Builder();
            // For example, host H with premium false and login true gives
            // H/integrated/abtest?is_vip=false&is_login=true&locale=L&country_code=C.
            StringBuilder requestPathBuilder = new StringBuilder(host);
            requestPathBuilder.append("/integrated/abtest");
            requestPathBuilder.append("?");
            requestPathBuilder.append("is_vip");
            requestPathBuilder.append("=");
            requestPathBuilder.append(isPremium);
            requestPathBuilder.append("&");
            requestPathBuilder.append("is_login");
            requestPathBuilder.append("=");
            requestPathBuilder.append(isLogin);
            requestPathBuilder.append("&");
            requestPathBuilder.append("locale");
            requestPathBuilder.append("=");
            requestPathBuilder.append(Utility.getLocale(context));
            requestPathBuilder.append("&");
            requestPathBuilder.append("country_code");
            requestPathBuilder.append("=");
            requestPathBuilder.append(Utility.getCountryCode(context));
            if (!TextUtils.isEmpty(version)) {
                requestPathBuilder.append("&");
                requestPathBuilder.append("version");
                requestPathBuilder.append("=");
                requestPathBuilder.append(version);
            }
            // 0 means no timestamp has been stored, so the parameter is left out.
            if (timestamp != 0) {
                requestPathBuilder.append("&");
                requestPathBuilder.append("time_stamp");
                requestPathBuilder.append("=");
                requestPathBuilder.append(timestamp);
            }
            reqBuilder.url(requestPathBuilder.toString());
            reqBuilder.addHeader("Cookie", "auth_token=" + token);
            Request request = reqBuilder.build();
            Call call = sClient.newCall(request);
            try {
                Response response = call.execute();
                // A 200 reply with a non-zero error_code falls through to the final return of
                // null.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    String responseString = response.body().string();
                    JSONObject json = new JSONObject(responseString);
                    final int errCode = json.getInt("error_code");
                    if (errCode == 0) {
                        String configVersion = json.getString("version");
                        JSONArray config = json.getJSONArray("abtest_list");
                        ExperimentConfig result = new ExperimentConfig();
                        // A missing next_request_interval defaults to 60 minutes. A missing
                        // time_stamp gives 0, which notifyNewExperimentConfig ignores.
                        result.nextRequestInterval = json.optInt("next_request_interval", 60);
                        result.version = configVersion;
                        result.config = config.toString();
                        result.timestamp = json.optLong("time_stamp", 0);
                        return result;
                    }
                } else if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    ExperimentConfig result = new ExperimentConfig();
                    result.configUpdated = false;
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
