/*
 * Holds one World Cup group of four countries, with a separate selected flag for each country.
 * getWorldCupType() always returns TYPE_GROUP_32, so code that dispatches on IWorldCup treats this
 * object as the 32-team group entry. The object is Serializable, so it can be passed whole between
 * components. There is no logic tying a flag to its country; the caller keeps each flag aligned
 * with the matching country field.
 */
package com.norsadex.digital.timer.model.entity;

import com.norsadex.digital.timer.model.entity.interf.IWorldCup;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WorldCup32Group implements IWorldCup, Serializable {
    private static final long serialVersionUID = -7417553987676437471L;

    /**
     * Country values are plain strings stored exactly as set. This class does not check or look
     * them up.
     */
    private String name;
    private String country_one;
    private String country_two;
    private String country_three;
    private String country_four;

    /**
     * All four flags start false and change only through their setters. Several can be true at
     * once, because nothing here makes them exclusive.
     */
    private boolean isOneSelected = false;
    private boolean isTwoSelected = false;
    private boolean isThreeSelected = false;
    private boolean isFourSelected = false;

    /**
     * A constant type code, so every instance reports the same value whatever its contents.
     */
    @Override
    public int getWorldCupType() {
        return TYPE_GROUP_32;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry_one() {
        return country_one;
    }

    public void setCountry_one(String country_one) {
        this.country_one = country_one;
    }

    public String getCountry_two() {
        return country_two;
    }

    public void setCountry_two(String country_two) {
        this.country_two = country_two;
    }

    public String getCountry_three() {
        return country_three;
    }

    public void setCountry_three(String country_three) {
        this.country_three = country_three;
    }

    public String getCountry_four() {
        return country_four;
    }

    public void setCountry_four(String country_four) {
        this.country_four = country_four;
    }

    public boolean isOneSelected() {
        return isOneSelected;
    }

    public void setOneSelected(boolean isOneSelected) {
        this.isOneSelected = isOneSelected;
    }

    public boolean isTwoSelected() {
        return isTwoSelected;
    }

    public void setTwoSelected(boolean isTwoSelected) {
        this.isTwoSelected = isTwoSelected;
    }

    public boolean isThreeSelected() {
        return isThreeSelected;
    }

    public void setThreeSelected(boolean isThreeSelected) {
        this.isThreeSelected = isThreeSelected;
    }

    public boolean isFourSelected() {
        return isFourSelected;
    }

    public void setFourSelected(boolean isFourSelected) {
        this.isFourSelected = isFourSelected;
    }
}
