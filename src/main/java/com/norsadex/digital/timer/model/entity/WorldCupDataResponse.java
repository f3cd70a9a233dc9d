/*
 * Gson model of the World Cup feed: the current round, the eight group line-ups and a flat list of
 * every match. All values arrive as strings, so callers must compare or parse round codes, dates
 * and finish flags themselves. Any key absent from the JSON leaves its field null, and error_code
 * 0.
 */
package com.norsadex.digital.timer.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * World Cup data: GET worldcup/matches or the bundled raw/world_cup_2018_match. state is the
 * current round as text (32 = group stage, 16, 8, 4, 3 = third place and final).
 */
public class WorldCupDataResponse {

    @SerializedName("error_code")
    private int errorCode;

    /**
     * Compared as text; for example, "16" for the round of 16, not the number 16.
     */
    @SerializedName("state")
    private String state;

    @SerializedName("group")
    private Group group;

    /**
     * Matches of all rounds share this one list and are told apart only by their type field.
     */
    @SerializedName("match")
    private List<Match> match;

    public int getErrorCode() {
        return errorCode;
    }

    public String getState() {
        return state;
    }

    public Group getGroup() {
        return group;
    }

    public List<Match> getMatch() {
        return match;
    }

    /**
     * The four countries of each group A to H.
     */
    public static class Group {
        /**
         * Each list holds the group's countries in the JSON's order; a missing group letter gives
         * null, not an empty list.
         */
        @SerializedName("A")
        private List<String> a;
        @SerializedName("B")
        private List<String> b;
        @SerializedName("C")
        private List<String> c;
        @SerializedName("D")
        private List<String> d;
        @SerializedName("E")
        private List<String> e;
        @SerializedName("F")
        private List<String> f;
        @SerializedName("G")
        private List<String> g;
        @SerializedName("H")
        private List<String> h;

        public List<String> getA() {
            return a;
        }

        public List<String> getB() {
            return b;
        }

        public List<String> getC() {
            return c;
        }

        public List<String> getD() {
            return d;
        }

        public List<String> getE() {
            return e;
        }

        public List<String> getF() {
            return f;
        }

        public List<String> getG() {
            return g;
        }

        public List<String> getH() {
            return h;
        }
    }

    /**
     * One match. type uses the state codes (2 = third place, 1 = final); date is
     * "yyyy-MM-dd HH:mm" in GMT+8; finish is "0" until the match is played.
     */
    public static class Match {
        @SerializedName("type")
        private String type;
        /**
         * Parse with the GMT+8 zone set explicitly; parsing in the device's zone shifts kick-off
         * times by the difference between the zones.
         */
        @SerializedName("date")
        private String date;
        @SerializedName("country_left")
        private String countryLeft;
        @SerializedName("country_right")
        private String countryRight;
        @SerializedName("score")
        private String score;
        /**
         * Text, so test it with equals("0") rather than as a boolean.
         */
        @SerializedName("finish")
        private String finish;

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public String getCountryLeft() {
            return countryLeft;
        }

        public String getCountryRight() {
            return countryRight;
        }

        public String getScore() {
            return score;
        }

        public String getFinish() {
            return finish;
        }
    }
}
