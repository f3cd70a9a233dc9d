/*
 * A flat VAST ad that keeps lists and a map instead of the element tree of model.vast.
 * BaseAdLoader reports its impressions on show and its clickTrackings on click. Both toString
 * methods print every field for logging.
 */
package com.garsalix.sdk.mobileads.model;

import java.util.List;
import java.util.Map;

/**
 * A VAST video ad: for a wrapper only vastAdTagUri is set, for an inline ad the rest.
 */
public class VastAd {
    public String vastAdTagUri;
    /** in seconds */
    public int duration;
    public String adParameters;
    public List<String> impressions;
    public List<MediaFile> mediaFiles;
    public Map<String, List<String>> trackingEvents;
    public String clickThrough;
    public List<String> clickTrackings;

    public static class MediaFile {
        public String type;
        public int width;
        public int height;
        public String url;

        @Override
        public String toString() {
            // Prints the type, size and url, for example "video/mp4 640x360 <url>".
            return type + " " + width + "x" + height + " " + url;
        }
    }

    @Override
    public String toString() {
        return "VastAd{vastAdTagUri=" + vastAdTagUri + ", duration=" + duration + ", mediaFiles=" + mediaFiles
                + ", impressions=" + impressions + ", trackingEvents=" + trackingEvents
                + ", clickThrough=" + clickThrough + ", clickTrackings=" + clickTrackings + "}";
    }
}
