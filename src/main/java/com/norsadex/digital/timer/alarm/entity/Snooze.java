/*
 * Holds one snooze length choice together with whether it is currently selected, as a mutable
 * value object whose equality and hash both use both fields.
 */
package com.norsadex.digital.timer.alarm.entity;

public final class Snooze {

    private int snooze;
    private boolean selected;

    public Snooze(int snooze, boolean selected) {
        this.snooze = snooze;
        this.selected = selected;
    }

    public final int getSnooze() {
        return this.snooze;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Two instances are equal only when both the length and the selected flag match; the same
     * reference returns true at once.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Snooze)) {
                return false;
            }
            Snooze other = (Snooze) obj;
            if (this.snooze != other.snooze) {
                return false;
            }
            if (this.selected != other.selected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, snooze 5 with selected true gives 5 * 31 + 1 = 156.
        int i = this.snooze * 31;
        return i + (this.selected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Snooze(snooze=" + this.snooze + ", selected=" + this.selected + ")";
    }
}
