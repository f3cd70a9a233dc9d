/*
 * Fields of a native ad; BaseAdLoader reports its beaconUrls on show and its clickUrls on click.
 * ImageInfo gives one image's size and url.
 */
package com.garsalix.sdk.mobileads.model;

import java.util.List;

public class NativeAd {
    public String title;
    public String desc;
    public String cta;
    public String clickThrough;
    public double rating;
    public List<String> clickUrls;
    public List<String> beaconUrls;
    public ImageInfo icon;
    public ImageInfo main;

    public static class ImageInfo {
        public int width;
        public int height;
        public String url;
    }
}
