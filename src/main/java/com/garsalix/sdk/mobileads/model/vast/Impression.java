/*
 * One trimmed impression url; InLine keeps these in document order.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Impression>url</Impression> */
public class Impression {
    public String url;
}
