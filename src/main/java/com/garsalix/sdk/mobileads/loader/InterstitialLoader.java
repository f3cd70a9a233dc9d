/*
 * The calls an interstitial loader offers: setting a listener and an activity, loading, showing
 * and destroying the view. Load results and clicks come back through Listener.
 */
package com.garsalix.sdk.mobileads.loader;

import android.app.Activity;

import com.garsalix.sdk.mobileads.exception.AdError;

public interface InterstitialLoader {
    void setListener(Listener listener);

    void setActivity(Activity activity);

    void loadInterstitial();

    void showInterstitial();

    void destroyAdView();

    interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadError(AdError adError);

        void onInterstitialClicked();
    }
}
