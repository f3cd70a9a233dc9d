/*
 * Only the linear part of a creative is read; other children are skipped.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Creative> */
public class Creative {
    public Linear linear;
}
