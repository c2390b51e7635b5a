/*
 * Pairs a practised item's text with its score, so it can be read or written as JSON by Gson and
 * also passed through Java serialization.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameModel implements Serializable {
    /**
     * Holds the item's text; local and online scores are matched on this value.
     */
    @SerializedName("name_item")
    private String nameItem;
    @SerializedName("score")
    private int score;

    public GameModel(String nameWord, int score) {
        this.nameItem = nameWord;
        this.score = score;
    }

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameWord) {
        this.nameItem = nameWord;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
