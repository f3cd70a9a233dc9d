/*
 * Picks and builds the view that will render a parsed ad response, testing its ad fields in a
 * fixed order: html, rich media, vast video, then native. The banner, interstitial and video
 * loaders call createView, then attach their own listener and pass the response to the returned
 * view.
 */
package com.garsalix.sdk.mobileads.loader;

import android.content.Context;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.util.Logger;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.HTMLImageAdView;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerMedium;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerSmall;

/**
 * Creates the ad view that matches the kind of ad in a response:
 * html, rich media, video or native banner.
 */
class AdViewFactory {
    /**
     * The first non-null field wins, so a response holding both htmlAd and vastAd yields an
     * HTMLImageAdView.
     */
    public static AdView createView(Context context, AdResponse mediaResponse) {
        long time = System.currentTimeMillis();
        try {
            AdView adMediaView = null;
            if (mediaResponse.htmlAd != null) {
                adMediaView = new HTMLImageAdView(context);
            } else if (mediaResponse.richMediaAd != null) {
                adMediaView = new RichMediaView(context);
            } else if (mediaResponse.vastAd != null) {
                adMediaView = new VideoAdView(context);
            }else if(mediaResponse.nativeAd != null){
                // native ads with a height of 50 use the small banner layout
                if(mediaResponse.property.height == 50){
                    adMediaView = new NativeBannerSmall( context);
                } else {
                    // Any other height, such as 250, lands here; a native ad whose property is
                    // null fails inside the try instead.
                    adMediaView = new NativeBannerMedium( context);
                }
            }

            if (adMediaView == null) {
                throw new AdException(AdError.ERROR_PARSE_NOT_SUPPORT_MEDIATYPE);
            }
            Logger.log("AdViewFactory", "create view cost:" + (System.currentTimeMillis()-time));
            return adMediaView;
        } catch (Exception e) {
            // This catch also receives the AdException thrown for an unsupported response, so
            // ERROR_RENDER_CREATE_ERROR is the only error code callers get from this method.
            throw new AdException(AdError.ERROR_RENDER_CREATE_ERROR);
        }

    }
}
