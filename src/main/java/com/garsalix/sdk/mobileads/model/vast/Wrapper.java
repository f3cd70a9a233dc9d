/*
 * Only the VASTAdTagURI of a wrapper is read; everything else is skipped.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Wrapper> */
public class Wrapper {
    public VastAdTagUri vastAdTagUri;
}
