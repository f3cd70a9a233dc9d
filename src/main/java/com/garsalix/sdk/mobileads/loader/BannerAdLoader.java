/*
 * Loads a banner ad through BaseAdLoader, turns the parsed response into a view and hands that
 * view to the registered Listener. loadBanner clears the destroyed flag and starts a request, and
 * the onAdResponse and onAdError overrides receive the outcome. The view's own listener routes
 * render errors, clicks and impressions back to the base class and the Listener, and destroyAdView
 * tears the view down so later responses are ignored until the next load.
 */
package com.garsalix.sdk.mobileads.loader;

import android.view.View;

import com.garsalix.sdk.mobileads.SdkContext;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.mraid.PlacementType;
import com.garsalix.sdk.mobileads.util.Logger;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;
import com.garsalix.sdk.mobileads.widget.ad.ViewLoadListener;

public class BannerAdLoader extends BaseAdLoader implements BannerLoader {

    /**
     * Holds the view built from the latest accepted response; destroyAdView sets it back to null.
     */
    private AdView adView;
    private Listener listener;
    private boolean destroyed = false;

    public BannerAdLoader() {
        super(SdkContext.getContext());
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void loadBanner() {
        destroyed = false;
        loadAd(AdFormatter.FORMATTER_BANNER);
    }

    @Override
    protected void onAdError(AdError adError) {
        super.onAdError(adError);
        notifyError(adError);
    }

    @Override
    protected void onAdResponse(AdResponse adResponse) {
        super.onAdResponse(adResponse);
        // Once destroyAdView has torn down a view, later responses are dropped until the next load.
        if (destroyed) return;

        // If the factory throws, adView keeps its earlier value and the exception leaves
        // onAdResponse.
        adView = AdViewFactory.createView(context, adResponse);

        if(adView instanceof RichMediaView){
            ((RichMediaView) adView).setPlaceType(PlacementType.INLINE);
        }
        //如果为空, 则在Factory处做出了错误处理,已抛出异常
        adView.setViewLoadListener(new ViewLoadListener() {
            @Override
            public void onLoaded(View view) {}

            @Override
            public void onError(AdError adError) {
                // Destroying first also sets destroyed, so responses that arrive after a render
                // error are dropped.
                destroyAdView();
                BannerAdLoader.this.onRenderError(adError);
            }

            @Override
            public void onClicked(String url) {
                notifyClicked();
                onAdClicked(url);
            }

            @Override
            public void onShown() {
                onAdShown();
            }
        });
        long setResponseStart = System.currentTimeMillis();
        // The response is set before notifyLoaded, so the Listener receives a view that already
        // holds it; the timings feed only the log.
        adView.setAdResponse(adResponse);
        Logger.log("BaseAdLoader", "AdView setAdResponse.cost time is:" + (System.currentTimeMillis() - setResponseStart));
        long notifyStart = System.currentTimeMillis();
        notifyLoaded(adView);
        Logger.log("BaseAdLoader", "notifyOnLoaded time is :" + (System.currentTimeMillis() - notifyStart));
    }
    /**
     * destroy adview
     */
    @Override
    public void destroyAdView(){
        // With no view, destroyed stays false, so a response still in flight will be rendered.
        if(adView != null){
            adView.destroy();
            destroyed = true;
            adView = null;
        }
    }

    private void notifyLoaded(AdView adView) {
        if (this.listener != null) {
            this.listener.onBannerLoaded(adView);
        }
    }
    private void notifyError(AdError adError) {
        if (this.listener != null) {
            this.listener.onBannerLoadError(adError);
        }
    }

    private void notifyClicked() {
        if (this.listener != null) {
            this.listener.onBannerClicked();
        }
    }


}
