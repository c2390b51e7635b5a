/*
 * Gson model of one app entry. Each SerializedName key maps a JSON field onto a private field, and
 * the fields are read only through getters. ItemAdapter shows name and linkImage on a card.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

/**
 * Another app, from the config's "list_app".
 */
public class AppItem extends ItemBase {
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("rate")
    private float rate;
    @SerializedName("link_image")
    private String linkImage;
    @SerializedName("package_id")
    private String packageId;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public float getRate() {
        return rate;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getPackageId() {
        return packageId;
    }
}
