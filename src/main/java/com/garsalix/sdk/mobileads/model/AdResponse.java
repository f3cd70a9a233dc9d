/*
 * A plain data holder filled by the response parser; BaseAdLoader treats a nonzero code as no
 * fill.
 */
package com.garsalix.sdk.mobileads.model;

/**
 * An ad-server response; exactly one of the ad fields is set, chosen by mediaType.
 */
public class AdResponse {
    public int code;
    public String message;
    public AdFormatter format;
    public AdProperty property;
    public int mediaType;
    public VastAd vastAd;
    public NativeAd nativeAd;
    public HtmlAd htmlAd;
    public HtmlAd richMediaAd;
}
