/*
 * Gson model of the theme catalogue response: an error code plus a list of data blocks, each
 * carrying a skin list. Keys absent from the JSON leave the list fields null and errorCode 0.
 */
package com.norsadex.digital.timer.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Theme catalogue: GET matrix/clock/conf or the bundled raw/default_data. Only data[0] is read.
 */
public class Config {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("data")
    private List<DataBean> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("skin_list")
        private List<Skin> skinList;

        public List<Skin> getSkinList() {
            return skinList;
        }
    }
}
