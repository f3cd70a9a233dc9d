/*
 * Receives the Snooze option a user taps. FragmentDialogSnooze implements it for its adapter.
 */
package com.norsadex.digital.timer.interfaces;

import com.norsadex.digital.timer.alarm.entity.Snooze;

public interface AlarmSelectListener {

    void onSelect(Snooze option);

}
