/*
 * Callback that hands a changed integer value back to its listener.
 */
package com.norsadex.digital.timer.interfaces;

public interface IntCallback {
    void onValueChanged(int value);
}
