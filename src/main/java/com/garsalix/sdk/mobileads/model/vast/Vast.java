/*
 * The root of the parsed tree; ads is never null but may be empty.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <VAST> */
public class Vast {
    public List<Ad> ads;
}
