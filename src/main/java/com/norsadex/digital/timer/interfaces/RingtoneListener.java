/*
 * Callback that hands a chosen Ringtone back to its listener.
 */
package com.norsadex.digital.timer.interfaces;

import com.norsadex.digital.timer.ringtone.entity.Ringtone;

public interface RingtoneListener {

    void onRingtoneSelected(Ringtone ringtone);

}
