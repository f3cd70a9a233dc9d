/*
 * One trimmed click tracking url; VideoClicks keeps a list of them.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <ClickTracking>url</ClickTracking> */
public class ClickTracking {
    public String url;
}
