/*
 * Holds the element's text, trimmed, as VastXmlParser reads it.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <AdParameters> */
public class AdParameters {
    public String value;
}
