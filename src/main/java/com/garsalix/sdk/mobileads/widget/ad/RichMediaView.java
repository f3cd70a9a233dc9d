/*
 * Loads rich media html behind a script that defines mraid.getPlacementType to return this view's
 * placement type.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;

import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.mraid.PlacementType;

/**
 * Shows a rich media (MRAID) ad: the html view, with the placement type made known to the creative through
 * mraid.getPlacementType().
 */
public class RichMediaView extends HTMLImageAdView {
    /**
     * Stays INLINE unless setPlaceType is called before setAdResponse; a later change does not
     * reach the loaded page.
     */
    private PlacementType placementType = PlacementType.INLINE;

    public RichMediaView(Context context) {
        super(context);
    }

    public void setPlaceType(PlacementType placementType) {
        this.placementType = placementType;
    }

    @Override
    public void setAdResponse(AdResponse adResponse) {
        // The script comes first so it runs before the creative; for INTERSTITIAL the function
        // returns 'interstitial'.
        loadHtml("<script>window.mraid=window.mraid||{};mraid.getPlacementType=function(){return '"
                + placementType.value + "';};</script>" + adResponse.richMediaAd.html);
    }
}
