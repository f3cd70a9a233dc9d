/*
 * Single no-argument refresh hook for objects that other code can ask to update.
 */
package com.norsadex.digital.timer.interfaces;

public interface Refreshable {
    public void refresh();
}
