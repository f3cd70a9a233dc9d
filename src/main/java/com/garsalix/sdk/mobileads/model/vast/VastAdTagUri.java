/*
 * The trimmed url a wrapper gives for the next VAST document.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <VASTAdTagURI>url</VASTAdTagURI> */
public class VastAdTagUri {
    public String url;
}
