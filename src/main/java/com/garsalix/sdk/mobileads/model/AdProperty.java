/*
 * A plain holder for the slot width and height, filled by PropertyParser.
 */
package com.garsalix.sdk.mobileads.model;

/**
 * The size of the ad slot ("property" in the response).
 */
public class AdProperty {
    public int width;
    public int height;
}
