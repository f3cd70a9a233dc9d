/*
 * Serializable pair of countries for one knockout match, with a selected flag for each side. The
 * two flags have independent setters, so nothing here stops both sides, or neither side, being
 * selected.
 */
package com.norsadex.digital.timer.model.entity;

import com.norsadex.digital.timer.model.entity.interf.IWorldCup;

import java.io.Serializable;

/**
 * One knockout match (left against right) with a selection flag per side.
 */
public class WorldCup16Group implements IWorldCup, Serializable {

    /**
     * Fixed, so instances written with Java serialization still read back after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 5120471635517862013L;

    private String countryLeft;
    private String countryRight;
    /**
     * Both start false, so a new match has no side selected.
     */
    private boolean isLeftSelected = false;
    private boolean isRightSelected = false;

    /**
     * Always TYPE_GROUP_16, the type the adapter maps to the match rows.
     */
    @Override
    public int getWorldCupType() {
        return TYPE_GROUP_16;
    }

    public String getCountryLeft() {
        return countryLeft;
    }

    public void setCountryLeft(String countryLeft) {
        this.countryLeft = countryLeft;
    }

    public String getCountryRight() {
        return countryRight;
    }

    public void setCountryRight(String countryRight) {
        this.countryRight = countryRight;
    }

    public boolean isLeftSelected() {
        return isLeftSelected;
    }

    public void setLeftSelected(boolean isLeftSelected) {
        this.isLeftSelected = isLeftSelected;
    }

    public boolean isRightSelected() {
        return isRightSelected;
    }

    public void setRightSelected(boolean isRightSelected) {
        this.isRightSelected = isRightSelected;
    }
}
