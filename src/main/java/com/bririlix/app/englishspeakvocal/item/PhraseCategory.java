/*
 * Groups phrases under a title; Gson fills the list from the "pharases" key, spelled as in the
 * JSON.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * JSON
 * <p/>
 * {
 * "title" : "...",
 * "pharases" : [
 * { ... },
 * ...
 * ]
 * }
 */
public class PhraseCategory extends ItemBase {
    @SerializedName("pharases")
    private ArrayList<Phrase> pharases;

    public ArrayList<Phrase> getPharases() {
        return pharases;
    }
}
