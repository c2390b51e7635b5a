/*
 * Holds one phrase parsed from JSON: its text, a translation, and links to normal and slow audio.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON
 * <p/>
 * {
 * "text" : "...",
 * "normal_audio" : "...",
 * "slow_audio" : "..."
 * }
 */

public class Phrase implements Serializable {
    @SerializedName("text")
    private String text;
    /**
     * Read from "text_tran", a key the sample above does not list; Gson leaves the field null when
     * the key is absent.
     */
    @SerializedName("text_tran")
    private String text_translate;
    @SerializedName("normal_audio")
    private String normalAudioUrl;
    @SerializedName("slow_audio")
    private String slowAudioUrl;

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
