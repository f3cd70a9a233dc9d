/*
 * Wraps one raw rule value from the experiment JSON and converts its string form into the type an
 * ExperimentAttribute asks for. A failed conversion returns null, which callTestMethod treats as
 * an invalid attribute and falls back to nonTestMethod.
 */
package com.daltedex.tark.abtest;

import android.graphics.Color;

public class ExperimentValue {
    public static final int TYPE_INT = 0;
    public static final int TYPE_LONG = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_COLOR = 3;
    public static final int TYPE_BOOL = 4;
    public static final int TYPE_TEXT_SIZE = 5;
    protected Object mValue;
    private String mName;

    public ExperimentValue(String name, Object value) {
        this.mName = name;
        this.mValue = value;
    }

    public String getName() {
        return mName;
    }

    /**
     * Every case starts from mValue.toString(), so a JSON number 12 and a string "12" both give
     * Integer 12 for TYPE_INT. TYPE_STRING returns that text unchanged.
     */
    public Object getValue(int valueType) {
        Object result = mValue.toString();
        switch (valueType) {
            case TYPE_INT:
                try {
                    result = Integer.parseInt(mValue.toString());
                } catch (NumberFormatException e) {
                    result = null;
                    e.printStackTrace();
                }
                break;
            case TYPE_LONG:
                try {
                    result = Long.parseLong(mValue.toString());
                } catch (NumberFormatException e) {
                    result = null;
                    e.printStackTrace();
                }
                break;
            case TYPE_STRING:
                break;
            // For example, "#FF0000" gives the int 0xFFFF0000. Text that Color.parseColor cannot
            // read gives null.
            case TYPE_COLOR:
                try {
                    result = Color.parseColor(mValue.toString());
                } catch (IllegalArgumentException e) {
                    result = null;
                    e.printStackTrace();
                }
                break;
            // Never null: anything other than a case-insensitive "true" gives false.
            case TYPE_BOOL:
                result = Boolean.parseBoolean(mValue.toString());
                break;
            case TYPE_TEXT_SIZE:
                // Gives a TextSize, or null when the text has no known unit or its size does not
                // parse.
                result = TextSize.parseTextSize(mValue.toString());
                break;
            // An unknown type constant gives null.
            default:
                result = null;
                break;
        }
        return result;
    }
}
