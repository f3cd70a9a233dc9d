/*
 * Pairs each format with an int; the loaders send that value, and findByValue turns a value back
 * into a format.
 */
package com.garsalix.sdk.mobileads.model;

/**
 * The ad formats a loader asks the ad server for; the value is sent in the request and comes back in the response.
 */
public enum AdFormatter {
    FORMATTER_BANNER(1),
    FORMATTER_INTERSTITIAL(2),
    FORMATTER_VIDEO(3);

    private final int value;

    AdFormatter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the format with this value, or null for an unknown one
     */
    public static AdFormatter findByValue(int value) {
        // A linear scan over the three values; an unknown value such as 4 gives null, so callers
        // must check for it.
        for (AdFormatter formatter : values()) {
            if (formatter.value == value) {
                return formatter;
            }
        }
        return null;
    }
}
