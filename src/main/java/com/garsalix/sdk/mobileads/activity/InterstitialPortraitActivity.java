/*
 * Hands a loaded ad view to a full-screen activity. start parks the view and its loader in static
 * fields, then launches the activity. onCreate takes both and clears the fields. onDestroy tells
 * the loader to destroy its ad view.
 */
package com.garsalix.sdk.mobileads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garsalix.sdk.mobileads.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.loader.InterstitialLoader;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * Shows a loaded interstitial full screen in portrait (the manifest fixes the orientation). A view cannot
 * travel in an intent, so the ad view waits here until the activity takes it; closing the activity destroys
 * the loader's ad view.
 */
public class InterstitialPortraitActivity extends Activity {
    /**
     * Set by start and read once by the next onCreate; null when nothing waits.
     */
    private static AdView pendingView;
    private static InterstitialAdLoader pendingLoader;

    /**
     * Kept per instance because the static field is cleared in onCreate, but onDestroy still needs
     * the loader.
     */
    private InterstitialAdLoader loader;

    public static void show(Context context, AdView adView, InterstitialAdLoader loader,
                            InterstitialLoader.Listener listener) {
        start(context, InterstitialPortraitActivity.class, adView, loader);
    }

    static void start(Context context, Class<? extends Activity> activity, AdView adView,
                      InterstitialAdLoader loader) {
        pendingView = adView;
        pendingLoader = loader;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the activity.
        context.startActivity(new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdView adView = pendingView;
        loader = pendingLoader;
        // Because the fields are cleared here, a recreated activity finds no view and finishes at
        // once.
        pendingView = null;
        pendingLoader = null;
        if (adView == null) {
            finish();
            return;
        }
        // A view can have only one parent, and setContentView would throw on a view still attached
        // elsewhere.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        setContentView(adView);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.destroyAdView();
        }
        super.onDestroy();
    }
}
