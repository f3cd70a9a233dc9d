/*
 * Names the seven days, starting with SUNDAY, and offers three preset day lists that other code
 * can use for repeat settings.
 */
package com.norsadex.digital.timer.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public enum Week implements Serializable {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    // These lists are public, static and non-final ArrayLists, so any change made through them is
    // seen by every user of Week. Each is built with double-brace initialisation, which creates an
    // anonymous ArrayList subclass.
    public static ArrayList<Week> EVERYDAY = new ArrayList<Week>() {
        {
            add(SUNDAY);
            add(MONDAY);
            add(TUESDAY);
            add(WEDNESDAY);
            add(THURSDAY);
            add(FRIDAY);
            add(SATURDAY);
        }
    };
    public static ArrayList<Week> WEEKDAYS = new ArrayList<Week>() {
        {
            add(MONDAY);
            add(TUESDAY);
            add(WEDNESDAY);
            add(THURSDAY);
            add(FRIDAY);
        }
    };
    // Lists SUNDAY before SATURDAY, following the enum order rather than calendar-week order.
    public static ArrayList<Week> WEEKENDS = new ArrayList<Week>() {
        {
            add(SUNDAY);
            add(SATURDAY);
        }
    };
}
