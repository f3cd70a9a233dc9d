/*
 * Callback for alarm events: an alarm is saved, switched on or off at a list position, or removed.
 */
package com.norsadex.digital.timer.interfaces;

import com.norsadex.digital.timer.alarm.entity.Alarm;

public interface AlarmListener {

    void onAlarmSaved(Alarm alarm);
    void onAlarmSwitched(Alarm alarm, boolean active, int position);
    void onAlarmRemoved(Alarm alarm);

}
