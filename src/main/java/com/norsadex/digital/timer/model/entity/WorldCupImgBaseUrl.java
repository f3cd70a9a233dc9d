/*
 * Keeps one shared base URL for World Cup images, built from the CDN host that RemoteDataLoader
 * returns.
 */
package com.norsadex.digital.timer.model.entity;

import com.norsadex.digital.timer.net.RemoteDataLoader;

public class WorldCupImgBaseUrl {
    private static WorldCupImgBaseUrl mInstance;
    private String mImgBaseUrl;

    /**
     * Creates the single instance lazily on the first call. Later calls return the same object.
     */
    public static WorldCupImgBaseUrl getInstance() {
        if (mInstance == null) {
            mInstance = new WorldCupImgBaseUrl();
        }
        return mInstance;
    }

    public void init() {
        mImgBaseUrl = RemoteDataLoader.getCdnAddress();
        mImgBaseUrl = "http://" + mImgBaseUrl + "/default/AlarmClock/worldcup/default/";
    }

    public String getImgBaseUrl() {
        return mImgBaseUrl;
    }

}
