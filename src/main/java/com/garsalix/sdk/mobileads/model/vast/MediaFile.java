/*
 * Width and height are 0 when the attribute is missing.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <MediaFile type="" width="" height="">url</MediaFile> */
public class MediaFile {
    public String type;
    public int width;
    public int height;
    public String url;
}
