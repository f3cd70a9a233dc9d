/*
 * Mutable holder of a lap time split into minute, second and millis fields. The setters store
 * values as given with no range check, so carrying over, such as 60 seconds into a minute, is left
 * to the caller.
 */
package com.norsadex.digital.timer.model.entity;

/**
 * One stopwatch lap: the total time shown when the lap was taken.
 */
public class StopWatch {

    private int minute;
    private int second;
    private int millis;

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMillis() {
        return millis;
    }

    public void setMillis(int millis) {
        this.millis = millis;
    }
}
