/*
 * Base for lessons and categories that holds the group title Gson reads from each JSON object.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemBase implements Serializable {
    @SerializedName("title")
    private String title;
    private int unlock = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
