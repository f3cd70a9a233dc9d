/*
 * After parsing, impressions is never null; creatives is null when the element is absent.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <InLine> */
public class InLine {
    public Creatives creatives;
    public List<Impression> impressions;
}
