/*
 * A Serializable record of one match: its date, the two sides and the score.
 */
package com.norsadex.digital.timer.model.entity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WorldCupMatch2018 implements Serializable {
    private static final long serialVersionUID = -4034227791700136516L;

    /**
     * Every field is a String stored as given. Nothing here parses or checks the date or the
     * score.
     */
    private String date;
    private String country_left;
    private String country_right;
    /**
     * No format is imposed, so a score that has not been set reads as null.
     */
    private String score;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountry_left() {
        return country_left;
    }

    public void setCountry_left(String country_left) {
        this.country_left = country_left;
    }

    public String getCountry_right() {
        return country_right;
    }

    public void setCountry_right(String country_right) {
        this.country_right = country_right;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
