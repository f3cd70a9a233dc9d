/*
 * Keeps the duration text as written, trimmed; VastXmlParser does not convert it.
 */
package com.garsalix.sdk.mobileads.model.vast;

/** <Duration>HH:mm:ss</Duration> */
public class Duration {
    public String value;
}
