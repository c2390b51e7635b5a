/*
 * Models one lesson parsed by Gson: a title from the base class, normal and slow audio links, and
 * the ordered list of its sentences.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * JSON
 * <p/>
 * {
 * "title" : "...",
 * "normal_audio" : "...",
 * "slow_audio" : "...",
 * "sentences" :[
 * { ... },
 * ...
 * ],
 * }
 */
public class Lesson extends ItemBase {
    @SerializedName("normal_audio")
    private String normalAudioUrl;
    @SerializedName("slow_audio")
    private String slowAudioUrl;
    /**
     * Gson leaves this null when the JSON has no "sentences" key, so the list exists only if the
     * data supplies it.
     */
    @SerializedName("sentences")
    private ArrayList<Sentence> sentences;

    public String getNormalAudioUrl() {
        return normalAudioUrl;
    }

    public String getSlowAudioUrl() {
        return slowAudioUrl;
    }

    public ArrayList<Sentence> getSentences() {
        return sentences;
    }
}
