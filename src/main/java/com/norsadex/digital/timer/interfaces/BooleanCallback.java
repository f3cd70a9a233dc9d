/*
 * Callback that passes on the new value after a toggle changes.
 */
package com.norsadex.digital.timer.interfaces;

public interface BooleanCallback {

    void onToggled(boolean newValue);

}
