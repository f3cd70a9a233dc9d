/*
 * Renders ad html in a full-size WebView and turns WebView events into AdView reports. A finished
 * page becomes loaded, a load error becomes a render error, and any navigation becomes a click.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;

/**
 * Shows an html ad (typically a linked image) in a WebView. A followed link is the click; the finished page
 * is the load.
 */
public class HTMLImageAdView extends AdView {
    private final WebView webView;

    public HTMLImageAdView(Context context) {
        super(context);
        webView = new WebView(context);
        // JavaScript runs the creative's scripts, including the placement script that
        // RichMediaView puts in front.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openClick(url);
                // Returning true keeps the WebView from navigating, so the ad page stays in place
                // while the url opens outside it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                notifyLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyError(AdError.ERROR_RENDER_ERROR);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdResponse(AdResponse adResponse) {
        loadHtml(adResponse.htmlAd.html);
    }

    protected void loadHtml(String html) {
        // Protected so that RichMediaView can put its script in front of the html before loading.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void destroy() {
        // The WebView is destroyed before super.destroy removes it and drops the listener.
        webView.destroy();
        super.destroy();
    }
}
