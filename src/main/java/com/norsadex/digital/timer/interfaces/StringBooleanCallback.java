/*
 * Callback carrying a String result together with the allSaved flag.
 */
package com.norsadex.digital.timer.interfaces;

public interface StringBooleanCallback {

    void onResult(String result, boolean allSaved);

}
