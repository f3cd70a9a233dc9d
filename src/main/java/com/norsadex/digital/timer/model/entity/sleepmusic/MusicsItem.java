/*
 * One track entry parsed by Gson. Each JSON key, written in snake_case, is mapped to a camelCase
 * field through @SerializedName. The entry carries the track's id, product id, title, description
 * and type, plus separate URLs for the audio, thumbnail, video, banner and background. The isAd
 * flag lets a list mix real tracks with ad placeholders.
 */
package com.norsadex.digital.timer.model.entity.sleepmusic;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MusicsItem {

    @SerializedName("music_url")
    private String musicUrl;

    /**
     * A primitive int, so an entry with no id key reads as 0 rather than null.
     */
    @SerializedName("id")
    private int id;

    /**
     * Stays null when the key is absent. Callers that test for a product must check for null.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key is spelled descrip, and it must match the server's spelling exactly for the
     * value to be filled.
     */
    @SerializedName("descrip")
    private String descrip;

    @SerializedName("type")
    private String type;

    /**
     * Each URL field is kept as the raw string from the response. Nothing here checks or resolves
     * it.
     */
    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("banner_url")
    private String bannerUrl;

    @SerializedName("background_url")
    private String backgroundUrl;

    private boolean isAd = false;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
