/*
 * Answers every request to show the windmill gift by writing one debug line to the log.
 */
package com.daltedex.business.func.luckwind;

import android.util.Log;

/**
 * The windmill "gift" is an ad; ads are not part of this build, so nothing is loaded or shown.
 */
public class LuckWindManager {

    public void showLuckWind() {
        Log.d("LuckWindManager", "showLuckWind: no ad in this build");
    }
}
