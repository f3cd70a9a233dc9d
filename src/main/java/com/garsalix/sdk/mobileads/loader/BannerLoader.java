/*
 * The calls a banner loader offers; the loaded view, load errors and clicks come back through
 * Listener.
 */
package com.garsalix.sdk.mobileads.loader;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

public interface BannerLoader {
    void setListener(Listener listener);

    void loadBanner();

    void destroyAdView();

    interface Listener {
        void onBannerLoaded(AdView adView);

        void onBannerLoadError(AdError adError);

        void onBannerClicked();
    }
}
