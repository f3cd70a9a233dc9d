/*
 * Each constant carries the lowercase string that RichMediaView's injected mraid.getPlacementType
 * returns.
 */
package com.garsalix.sdk.mobileads.mraid;

/**
 * The MRAID placement types; the value is what mraid.getPlacementType() tells the creative.
 */
public enum PlacementType {
    INLINE("inline"),
    INTERSTITIAL("interstitial");

    public final String value;

    PlacementType(String value) {
        this.value = value;
    }
}
