/*
 * Copies one adm JSON object onto a NativeAd: text fields, a click-through url, a rating, two
 * tracking url lists and up to two images. Absent keys fall back to defaults rather than failing:
 * empty strings for text, null for the click-through, -1 for the rating and image sizes, and an
 * empty string for image urls. Malformed JSON raises JSONException, which AdResponseParser turns
 * into an AdException.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse native ad
 */
public class NativeAdParser {

    public NativeAd parseNative(String json) throws JSONException {
        Logger.log(NativeAdParser.class, "start parse："+json);
        JSONObject root = new JSONObject(json);
        NativeAd nativeAd = new NativeAd();
        //parse title
        nativeAd.title = root.optString("title", "");
        //parse desc
        nativeAd.desc = root.optString("desc", "");
        //parse button desc
        nativeAd.cta = root.optString("cta", "");
        // parse target url
        nativeAd.clickThrough = root.optString("clickthrough", null);
        //parse rating
        nativeAd.rating = root.optDouble("rating", -1);
        // A missing clickurl or beaconurl key leaves that list null, not empty.
        if (root.optJSONArray("clickurl") != null) {
            nativeAd.clickUrls = new ArrayList<String>();
            JSONArray jsonArray = root.getJSONArray("clickurl");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                nativeAd.clickUrls.add(jsonArray.getString(i));
            }
        }
        if (root.optJSONArray("beaconurl") != null) {
            nativeAd.beaconUrls = new ArrayList<String>();
            JSONArray jsonArray = root.getJSONArray("beaconurl");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                nativeAd.beaconUrls.add(jsonArray.getString(i));
            }
        }
        // A missing icon or main object leaves that image null; a present one without w or h gets
        // -1 there, so an icon holding only a url has width -1 and height -1.
        if (root.optJSONObject("icon") != null) {
            JSONObject jsonObject = root.getJSONObject("icon");
            NativeAd.ImageInfo imageInfo = new NativeAd.ImageInfo();
            imageInfo.width = jsonObject.optInt("w", -1);
            imageInfo.height = jsonObject.optInt("h", -1);
            imageInfo.url = jsonObject.optString("url", "");
            nativeAd.icon = imageInfo;
        }
        if (root.optJSONObject("main") != null) {
            JSONObject jsonObject = root.getJSONObject("main");
            NativeAd.ImageInfo imageInfo = new NativeAd.ImageInfo();
            imageInfo.width = jsonObject.optInt("w", -1);
            imageInfo.height = jsonObject.optInt("h", -1);
            imageInfo.url = jsonObject.optString("url", "");
            nativeAd.main = imageInfo;
        }
        return nativeAd;
    }

}
