/*
 * Gson model of a video. desc, urlImage and urlVideo come from the JSON keys named beside them,
 * and ItemAdapter uses urlImage as the card image.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

/**
 * A pronunciation video from the video service's "data" array.
 */
public class Video extends ItemBase {
    @SerializedName("desc")
    private String desc;
    @SerializedName("url_image")
    private String urlImage;
    @SerializedName("url_video")
    private String urlVideo;

    public String getDesc() {
        return desc;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlVideo() {
        return urlVideo;
    }
}
