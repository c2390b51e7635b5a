/*
 * Groups vocabulary words under a title; the list comes from the JSON key "vocabularies" and can
 * be replaced through its setter.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * JSON
 * <p/>
 * {
 * "title" : "...",
 * "vocabularies": [
 * {...}, ...
 * ]
 * }
 */
public class VocalCategory extends ItemBase {
    /**
     * Each word's score is looked up by the word's text.
     */
    @SerializedName("vocabularies")
    private ArrayList<Vocal> vocals;

    public ArrayList<Vocal> getVocals() {
        return vocals;
    }

    public void setVocals(ArrayList<Vocal> vocals) {
        this.vocals = vocals;
    }
}
