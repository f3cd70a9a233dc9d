/*
 * clickTrackings is never null after parsing; clickThrough is null when absent.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <VideoClicks> */
public class VideoClicks {
    public ClickThrough clickThrough;
    public List<ClickTracking> clickTrackings;
}
