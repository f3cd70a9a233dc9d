/*
 * Builds an HtmlAd from one adm JSON object: the decoded html markup plus optional beacon and
 * click tracking url lists. AdResponseParser uses it for both html and rich media ads.
 */
package com.garsalix.sdk.mobileads.parser;

import android.text.TextUtils;

import com.garsalix.sdk.mobileads.model.HtmlAd;
import com.garsalix.sdk.mobileads.util.Decoder;
import com.garsalix.sdk.mobileads.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlAdParser {

    public HtmlAd parseHtml(String json) throws IOException, JSONException {
        Logger.log(HtmlAdParser.class, "start parse："+json);
        JSONObject root = new JSONObject(json);
        HtmlAd htmlAd = new HtmlAd();

        htmlAd.html = root.optString("html");
        // An absent or empty html value is kept as is and never passed to the decoder.
        if(!TextUtils.isEmpty(htmlAd.html)){
            htmlAd.html = new String(Decoder.decode(htmlAd.html));
            Logger.log(HtmlAdParser.class, "Html:start|"+htmlAd.html+"|end");
        }


        // Each list stays null when its key is missing or holds no array; an empty array gives an
        // empty list.
        if (root.optJSONArray("beaconurl") != null) {
            htmlAd.beaconUrls = new ArrayList<String>();
            JSONArray jsonArray = root.getJSONArray("beaconurl");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                htmlAd.beaconUrls.add(jsonArray.getString(i));
            }
        }
        if (root.optJSONArray("clickurl") != null) {
            htmlAd.clickUrls = new ArrayList<String>();
            JSONArray jsonArray = root.getJSONArray("clickurl");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                htmlAd.clickUrls.add(jsonArray.getString(i));
            }
        }
        return htmlAd;
    }

}
