/*
 * Parses text such as "14sp" into an Android TypedValue unit and a float size. UNITS is
 * index-aligned with UNIT_NAMES, and both "dp" and "dip" map to COMPLEX_UNIT_DIP.
 */
package com.daltedex.tark.abtest;

import android.util.TypedValue;

public class TextSize {
    public int unit;
    public float size;

    private static String[] UNIT_NAMES = new String[]{
            "px", "dp", "dip", "sp", "pt", "in", "mm"
    };

    private static int[] UNITS = new int[]{
            TypedValue.COMPLEX_UNIT_PX, TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_DIP,
            TypedValue.COMPLEX_UNIT_SP, TypedValue.COMPLEX_UNIT_PT, TypedValue.COMPLEX_UNIT_IN,
            TypedValue.COMPLEX_UNIT_MM
    };

    private TextSize(int unit, float size) {
        this.unit = unit;
        this.size = size;
    }

    /**
     * Suffixes are tried in array order and the first match wins. "14sp" gives unit SP and size
     * 14.0. "12em" matches no suffix, "-2px" parses to a negative size, and "abcpx" throws
     * NumberFormatException, so each of these returns null.
     */
    protected static TextSize parseTextSize(String input) {
        int unit = -1;
        float size = -1;
        try {
            for (int i = 0; i < UNIT_NAMES.length; i++) {
                String unitName = UNIT_NAMES[i];
                if (input.endsWith(unitName)) {
                    unit = UNITS[i];
                    size = Float.parseFloat(input.substring(0, input.length() - unitName.length()));
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (unit >= 0 && size >= 0) {
            return new TextSize(unit, size);
        } else {
            return null;
        }
    }
}
