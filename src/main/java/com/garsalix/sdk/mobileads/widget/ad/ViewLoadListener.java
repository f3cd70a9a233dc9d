/*
 * Callbacks an ad view sends to its loader: the loaded view, an error, a click with its URL, and
 * display.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.view.View;

import com.garsalix.sdk.mobileads.exception.AdError;

/**
 * What an ad view tells its loader.
 */
public interface ViewLoadListener {
    void onLoaded(View view);

    void onError(AdError adError);

    void onClicked(String url);

    void onShown();
}
