/*
 * Fetches remote JSON for the app config, world-cup matches and sleep music, and hands each result
 * to a ResultCallback. Each loader sends a GET through bbase.http() and parses the body with Gson.
 * A bundled raw resource of the same shape is parsed instead when the request errors, the status
 * is not 200, parsing throws, or the parsed errorCode is non-zero. Only the transport-error
 * handler calls onFail, and it calls it before delivering the fallback through onSuccess.
 * getCdnAddress returns ServerLocator's CDN server address.
 */
package com.norsadex.digital.timer.net;

import android.content.Context;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.DataHelper;
import com.norsadex.digital.timer.model.entity.Config;
import com.norsadex.digital.timer.model.entity.WorldCupDataResponse;
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClientCallback;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class RemoteDataLoader {


    /**
     * Returns at once; the result arrives later through the callback, not as a return value.
     */
    public static void loadConfig(final Context context, final ResultCallback<Config> callback) {
        // Shared by both handlers of the anonymous callback below.
        final Gson gson = new Gson();
        bbase.http().get("matrix/clock/conf", null, new HttpClientCallback() {
            @Override
            public void onError(Exception e) {
                // onFail does not end the request: the caller then receives onSuccess with the
                // bundled defaults, so an implementation must handle both calls.
                callback.onFail(e.getMessage());
                String jsonString = DataHelper.getDefaultData(context, R.raw.default_data);
                Config config = gson.fromJson(jsonString, Config.class);
                callback.onSuccess(config);
            }

            @Override
            public void onResponse(int httpCode, String body) {
                // Only 200 is parsed. Any other status, such as 404 or 500, delivers the defaults
                // without calling onFail.
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // The try covers parsing and the callback. An empty or null body makes Gson
                    // return null, so getErrorCode throws NullPointerException and the catch
                    // delivers the defaults. If onSuccess itself throws, the catch calls onSuccess
                    // a second time with the defaults.
                    try {
                        Config config = gson.fromJson(body, Config.class);
                        // Server data is accepted only with errorCode 0. An errorCode of 1, for
                        // example, delivers the bundled config instead.
                        if (config.getErrorCode() == 0) {
                            callback.onSuccess(config);
                        } else {
                            String jsonString = DataHelper.getDefaultData(context, R.raw.default_data);
                            Config defaultConfig = gson.fromJson(jsonString, Config.class);
                            callback.onSuccess(defaultConfig);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String jsonString = DataHelper.getDefaultData(context, R.raw.default_data);
                        Config config = gson.fromJson(jsonString, Config.class);
                        callback.onSuccess(config);
                    }
                } else {
                    String jsonString = DataHelper.getDefaultData(context, R.raw.default_data);
                    Config config = gson.fromJson(jsonString, Config.class);
                    callback.onSuccess(config);
                }
            }
        });

    }

    /**
     * Follows the same steps as loadConfig, with the "worldcup/matches" path and its own bundled
     * match resource as the fallback.
     */
    public static void loadWorldCupData(final Context context, final ResultCallback<WorldCupDataResponse> callback) {

        final Gson gson = new Gson();
        bbase.http().get("worldcup/matches", null, new HttpClientCallback() {
            @Override
            public void onError(Exception e) {
                callback.onFail(e.getMessage());
                String jsonString = DataHelper.getDefaultData(context, R.raw.world_cup_2018_match);
                WorldCupDataResponse data = gson.fromJson(jsonString, WorldCupDataResponse.class);
                callback.onSuccess(data);
            }

            @Override
            public void onResponse(int httpCode, String body) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    try {
                        WorldCupDataResponse data = gson.fromJson(body, WorldCupDataResponse.class);
                        if (data.getErrorCode() == 0) {
                            callback.onSuccess(data);
                        } else {
                            String jsonString = DataHelper.getDefaultData(context, R.raw.world_cup_2018_match);
                            WorldCupDataResponse defaultData = gson.fromJson(jsonString, WorldCupDataResponse.class);
                            callback.onSuccess(defaultData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String jsonString = DataHelper.getDefaultData(context, R.raw.world_cup_2018_match);
                        WorldCupDataResponse dataResponse = gson.fromJson(jsonString, WorldCupDataResponse.class);
                        callback.onSuccess(dataResponse);
                    }
                } else {
                    String jsonString = DataHelper.getDefaultData(context, R.raw.world_cup_2018_match);
                    WorldCupDataResponse data = gson.fromJson(jsonString, WorldCupDataResponse.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Follows the same steps as loadConfig, with the sleep-music path and the bundled sleep_music
     * resource as the fallback.
     */
    public static void loadSleepMusic(final Context context, final ResultCallback<SleepMusicResponse> callback) {
        final Gson gson = new Gson();
        bbase.http().get("matrix/sleep_music/conf", null, new HttpClientCallback() {
            @Override
            public void onError(Exception e) {
                callback.onFail(e.getMessage());
                String jsonString = DataHelper.getDefaultData(context, R.raw.sleep_music);
                SleepMusicResponse data = gson.fromJson(jsonString, SleepMusicResponse.class);
                callback.onSuccess(data);
            }

            @Override
            public void onResponse(int httpCode, String body) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    try {
                        SleepMusicResponse data = gson.fromJson(body, SleepMusicResponse.class);
                        if (data.getErrorCode() == 0) {
                            callback.onSuccess(data);
                        } else {
                            String jsonString = DataHelper.getDefaultData(context, R.raw.sleep_music);
                            SleepMusicResponse defaultData = gson.fromJson(jsonString, SleepMusicResponse.class);
                            callback.onSuccess(defaultData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String jsonString = DataHelper.getDefaultData(context, R.raw.sleep_music);
                        SleepMusicResponse dataResponse = gson.fromJson(jsonString, SleepMusicResponse.class);
                        callback.onSuccess(dataResponse);
                    }
                } else {
                    String jsonString = DataHelper.getDefaultData(context, R.raw.sleep_music);
                    SleepMusicResponse data = gson.fromJson(jsonString, SleepMusicResponse.class);
                    callback.onSuccess(data);
                }
            }
        });
    }


    /**
     * Delegates to ServerLocator on each call; no address is cached here.
     */
    public static String getCdnAddress() {
        return ServerLocator.getCDNServerAddress();
    }
}
