/*
 * The base for views that render an ad response and report to one ViewLoadListener. Subclasses
 * start rendering in setAdResponse, then call notifyLoaded or notifyError. openClick reports
 * clicks and onAttachedToWindow reports the first show. destroy drops the listener, so later
 * callbacks go nowhere.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;

/**
 * A view that renders one ad response and reports to its ViewLoadListener. It counts as shown the first time
 * it is attached to a window; a click opens the ad's target in the browser.
 */
public abstract class AdView extends FrameLayout {
    private ViewLoadListener viewLoadListener;
    /**
     * Limits onShown to one call, even when the view is detached and attached again, as happens
     * when the interstitial activity takes it.
     */
    private boolean shown = false;

    public AdView(Context context) {
        super(context);
    }

    public void setViewLoadListener(ViewLoadListener viewLoadListener) {
        this.viewLoadListener = viewLoadListener;
    }

    public abstract void setAdResponse(AdResponse adResponse);

    public void destroy() {
        removeAllViews();
        viewLoadListener = null;
    }

    protected void notifyLoaded() {
        if (viewLoadListener != null) {
            viewLoadListener.onLoaded(this);
        }
    }

    protected void notifyError(AdError adError) {
        if (viewLoadListener != null) {
            viewLoadListener.onError(adError);
        }
    }

    protected void openClick(String url) {
        // An empty or null url opens nothing but is still reported as a click.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        if (viewLoadListener != null) {
            viewLoadListener.onClicked(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a listener the show is not counted, so a listener set after the first attach
        // still gets onShown on the next attach.
        if (!shown && viewLoadListener != null) {
            shown = true;
            viewLoadListener.onShown();
        }
    }
}
