/*
 * The parts of a linear creative; any part missing from the XML stays null.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Linear> */
public class Linear {
    public Duration duration;
    public AdParameters adParameters;
    public MediaFiles mediaFiles;
    public TrackingEvents trackingEvents;
    public VideoClicks videoClicks;
}
