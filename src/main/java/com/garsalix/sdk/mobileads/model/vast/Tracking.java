/*
 * name holds the event attribute, and url holds the trimmed text.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Tracking event="name">url</Tracking> */
public class Tracking {
    public String name;
    public String url;
}
