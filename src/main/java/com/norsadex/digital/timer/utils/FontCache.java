/*
 * Loads fonts from the app's assets and keeps them in a static map keyed by asset path, so later
 * calls for the same path reuse one Typeface.
 */
package com.norsadex.digital.timer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class FontCache {

    private static SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    public static Typeface getTypeface(Context context, String assets) {
        // A failed load is logged and not stored, so that call returns null and the next call
        // tries the file again.
        if (!typefaceCache.containsKey(assets)){
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), assets);
                typefaceCache.put(assets, typeface);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return typefaceCache.get(assets);
    }
}
