/*
 * Every child of TrackingEvents becomes one item, in document order.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <TrackingEvents> */
public class TrackingEvents {
    public List<Tracking> items;
}
