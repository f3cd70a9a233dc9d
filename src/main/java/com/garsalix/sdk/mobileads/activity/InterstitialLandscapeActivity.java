/*
 * Opens the interstitial screen for landscape ads by running every step of the portrait activity
 * with its own class.
 */
package com.garsalix.sdk.mobileads.activity;

import android.content.Context;

import com.garsalix.sdk.mobileads.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.loader.InterstitialLoader;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * The interstitial screen for ads wider than tall, in landscape (the manifest fixes the orientation).
 */
public class InterstitialLandscapeActivity extends InterstitialPortraitActivity {

    public static void show(Context context, AdView adView, InterstitialAdLoader loader,
                            InterstitialLoader.Listener listener) {
        // The class passed here is the only thing that differs from the portrait show.
        start(context, InterstitialLandscapeActivity.class, adView, loader);
    }
}
