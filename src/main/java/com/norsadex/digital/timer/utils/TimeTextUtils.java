/*
 * Small string helpers for time labels.
 */
package com.norsadex.digital.timer.utils;

import java.util.Locale;

public class TimeTextUtils {

    /**
     * Keeps only the digits; for example, "45mins" gives "45".
     */
    public static String extractDigits(String text) {
        // The digits are joined together, so "1h 30m" gives "130".
        return text.replaceAll("\\D", "");
    }

    /**
     * "mm:ss"; minutes are not wrapped at 60, so 120 minutes gives "120:00".
     */
    public static String formatTime(long millis) {
        // Negative input counts as 0, and leftover milliseconds are dropped: 61999 gives "01:01".
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
