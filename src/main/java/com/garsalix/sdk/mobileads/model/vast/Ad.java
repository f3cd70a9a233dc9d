/*
 * Holds whichever of wrapper and inLine VastXmlParser found; either can be null.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Ad>: a wrapper or an inline ad */
public class Ad {
    public Wrapper wrapper;
    public InLine inLine;
}
