/*
 * Builds a new list of 24 labels on each call, from "5mins" to "120mins" in steps of five, with no
 * space before "mins".
 */
package com.norsadex.digital.timer.utils;

import java.util.ArrayList;

public class MinuteOptions {

    public static ArrayList<String> getMinuteOptions() {
        ArrayList<String> minuteOptions = new ArrayList<String>();
        for (int i = 5; i <= 120; i += 5) {
            minuteOptions.add(i + "mins");
        }
        return minuteOptions;
    }
}
