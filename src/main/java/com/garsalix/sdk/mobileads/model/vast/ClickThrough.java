/*
 * Holds the trimmed click-through url that readVideoClicks reads.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <ClickThrough>url</ClickThrough> */
public class ClickThrough {
    public String url;
}
