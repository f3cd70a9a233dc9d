/*
 * Turns a JSON object into an AdProperty; for example, {"w":320,"h":50} gives a width of 320 and a
 * height of 50.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.model.AdProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the response's "property" object: the slot size as "w" and "h".
 */
class PropertyParser {

    AdProperty parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdProperty property = new AdProperty();
        // getInt throws JSONException when a key is missing or its value is not a number.
        property.width = root.getInt("w");
        property.height = root.getInt("h");
        return property;
    }
}
