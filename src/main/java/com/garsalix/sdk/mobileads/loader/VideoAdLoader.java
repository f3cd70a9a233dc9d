/*
 * Loads a video ad through BaseAdLoader and hands the resulting VideoAdView to the Listener once
 * the view reports it has loaded. loadVideo clears the destroyed flag and requests the video
 * format; onAdResponse builds the view, attaches a listener and passes the response in, so success
 * is signalled later from onLoaded rather than right away. A render error destroys the view
 * through destroyVideo.
 */
package com.garsalix.sdk.mobileads.loader;

import android.view.View;

import com.garsalix.sdk.mobileads.SdkContext;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;
import com.garsalix.sdk.mobileads.widget.ad.ViewLoadListener;

public class VideoAdLoader extends BaseAdLoader implements VideoLoader {
    private Listener listener;
    private VideoAdView videoAdView;
    private boolean destroyed = false;

    public VideoAdLoader() {
        super(SdkContext.getContext());
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 加载Video广告
     */
    @Override
    public void loadVideo() {
        destroyed = false;
        loadAd(AdFormatter.FORMATTER_VIDEO);
    }

    @Override
    protected void onAdResponse(AdResponse adResponse) {
        super.onAdResponse(adResponse);
        // destroyVideo always sets this flag, so after it every later response is dropped, even if
        // no view had been created, until the next loadVideo.
        if (destroyed) return;

        // The cast holds only when the factory picks VideoAdView, that is when htmlAd and
        // richMediaAd are null and vastAd is set; any other response ends in a ClassCastException
        // here.
        videoAdView = (VideoAdView) AdViewFactory.createView(context, adResponse);
        videoAdView.setViewLoadListener(new ViewLoadListener() {

            @Override
            public void onLoaded(View view) {
                // This reads the field, so if destroyVideo ran before the callback the Listener
                // receives null.
                notifyVideoLoaded(videoAdView);
            }

            @Override
            public void onError(AdError adError) {
                onRenderError(adError);
                destroyVideo();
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
        // Loading starts here; the outcome comes back through onLoaded or onError above.
        videoAdView.setAdResponse(adResponse);
    }

    @Override
    protected void onAdError(AdError adError) {
        super.onAdError(adError);
        notifyError(adError);
    }

    /**
     * destroy adview
     */
    @Override
    public void destroyVideo(){
        destroyed = true;
        if(videoAdView != null){
            videoAdView.destroy();
            videoAdView = null;
        }
    }

    private void notifyVideoLoaded(VideoAdView videoAdView){
        if(listener != null){
            listener.onVideoAdLoaded(videoAdView);
        }
    }

    private void notifyError(AdError adError) {
        if (this.listener != null) {
            this.listener.onVideoAdError(adError);
        }
    }

    private void notifyClicked() {
        if (this.listener != null) {
            this.listener.onVideoClicked();
        }
    }

}
