/*
 * Loads a full-screen ad through BaseAdLoader, keeps the built view, and later shows it in a
 * portrait or landscape activity. onAdResponse builds the view with AdViewFactory, marks rich
 * media as interstitial, gives it the response and then tells the Listener without passing the
 * view. showInterstitial belongs after that signal: it reads the inherited adResponse and hands
 * adView, this loader and the Listener to the chosen activity. Render errors, clicks and
 * impressions flow from the view back through the base class and the Listener.
 */
package com.garsalix.sdk.mobileads.loader;

import android.app.Activity;
import android.view.View;

import com.garsalix.sdk.mobileads.SdkContext;
import com.garsalix.sdk.mobileads.activity.InterstitialLandscapeActivity;
import com.garsalix.sdk.mobileads.activity.InterstitialPortraitActivity;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.mraid.PlacementType;
import com.garsalix.sdk.mobileads.util.Logger;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;
import com.garsalix.sdk.mobileads.widget.ad.ViewLoadListener;

public class InterstitialAdLoader extends BaseAdLoader implements InterstitialLoader {
    private AdView adView;
    private Listener listener;
    private Activity activity;
    /**
     * Set by destroyAdView when a view existed and reset nowhere in this class, so once set, every
     * later response to this loader is ignored.
     */
    private boolean destroyed = false;

    public InterstitialAdLoader() {
        super(SdkContext.getContext());
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadInterstitial() {
        loadAd(AdFormatter.FORMATTER_INTERSTITIAL);
    }

    @Override
    protected void onAdResponse(AdResponse adMediaResponse) {
        super.onAdResponse(adMediaResponse);
        if (destroyed) return;

        adView = AdViewFactory.createView(context, adMediaResponse);
        if (adView!=null && adView instanceof RichMediaView){
            ((RichMediaView) adView).setPlaceType(PlacementType.INTERSTITIAL);
        }
        adView.setViewLoadListener(new ViewLoadListener() {

            @Override
            public void onLoaded(View view) {
            }

            @Override
            public void onError(AdError adError) {
                onRenderError(adError);
                destroyAdView();
            }

            @Override
            public void onClicked(String url) {
                onAdClicked(url);
                notifyClicked();
            }

            @Override
            public void onShown() {
                onAdShown();
            }
        });

        adView.setAdResponse(adMediaResponse);
        // Only a signal is sent; the view waits in adView until showInterstitial passes it on.
        notifyLoaded();
    }

    @Override
    protected void onAdError(AdError adError) {
        super.onAdError(adError);
        notifyError(adError);
    }

    /**
     * 展示插屏广告
     * 如果资源还Ready则会跳入到广告展现页面
     */
    @Override
    public void showInterstitial() {
        if (adResponse != null) {
            // Video interstitials open in portrait whatever the property size.
            if(adResponse.vastAd != null) {
                InterstitialPortraitActivity.show(SdkContext.getContext(), adView, this, listener);
                return;
            }
            // Other ads follow their shape: 480 wide by 320 high opens landscape, while 320 by 480
            // or a square 320 by 320 opens portrait.
            if(adResponse.property.width > adResponse.property.height){
                InterstitialLandscapeActivity.show(SdkContext.getContext(), adView, this, listener);
            } else {
                InterstitialPortraitActivity.show(SdkContext.getContext(), adView, this, listener);
            }
            return;
        }
        // With no response yet, the call throws when Logger.isDebug is true and otherwise returns
        // without doing anything.
        if(Logger.isDebug()){
            throw new RuntimeException("Please call this method when onInterstitialLoaded called.");
        }
    }

    /**
     * destroy adview
     */
    @Override
    public void destroyAdView(){
        if(adView != null){
            adView.destroy();
            destroyed = true;
            adView = null;
        }
    }

    private void notifyLoaded(){
        if(listener != null){
            listener.onInterstitialLoaded();
        }
    }

    private void notifyError(AdError adError){
        if(listener != null){
            listener.onInterstitialLoadError(adError);
        }
    }
    private void notifyClicked() {
        if (this.listener != null) {
            this.listener.onInterstitialClicked();
        }
    }

}
