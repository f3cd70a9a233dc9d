/*
 * The creatives of an InLine ad, in document order.
 */
package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

/** <Creatives> */
public class Creatives {
    public List<Creative> items;
}
