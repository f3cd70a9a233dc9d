/*
 * The calls a video loader offers; a VideoAdView or an AdError and clicks come back through
 * Listener.
 */
package com.garsalix.sdk.mobileads.loader;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;

public interface VideoLoader {
    void loadVideo();

    void destroyVideo();

    interface Listener {
        void onVideoAdLoaded(VideoAdView videoAdView);

        void onVideoAdError(AdError adError);

        void onVideoClicked();
    }
}
