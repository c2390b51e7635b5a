/*
 * Holds one lesson sentence parsed from JSON: a name, its text, a translation and links to normal
 * and slow audio.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {
 * "name" : "...",
 * "text" : "...",
 * "normal_audio" : "...",
 * "slow_audio" : "..."
 * }
 */

public class Sentence implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("text")
    private String text;
    @SerializedName("text_tran")
    private String text_translate;
    @SerializedName("normal_audio")
    private String normalAudioUrl;
    @SerializedName("slow_audio")
    private String slowAudioUrl;

    public String getName() {
        return name;
    }

    /**
     * The text is also the key under which ContentRepository stores and reads the sentence's
     * score, so identical texts share one score.
     */
    public String getText() {
        return text;
    }

    public String getText_translate() {
        return text_translate;
    }

    public String getNormalAudioUrl() {
        return normalAudioUrl;
    }

    public String getSlowAudioUrl() {
        return slowAudioUrl;
    }
}
