/*
 * Every child of MediaFiles becomes one item, in document order.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <MediaFiles> */
public class MediaFiles {
    public List<MediaFile> items;
}
