/*
 * Checks whether a string consists of digits only.
 */
package com.daltedex.gb.gbutils.io;

public class StringUtils {

    /**
     * True only for a non-empty string made of digits alone (no sign, no blank).
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, and the length is not
            // checked, so a string that passes may still not parse as an int.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
