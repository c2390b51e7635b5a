/*
 * Holds one vocabulary word parsed from JSON: its text, a translation and one audio link, with
 * setters so entries can also be built or changed in code.
 */
package com.bririlix.app.englishspeakvocal.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON
 * <p/>
 * {
 * "text" : "...",
 * "text_tran" : "...",
 * "audio" : "..."
 * }
 */
public class Vocal implements Serializable {
    @SerializedName("text")
    private String text;
    @SerializedName("text_tran")
    private String text_translate;
    @SerializedName("audio")
    private String audioUrl;

    public void setText(String text) {
        this.text = text;
    }

    // Strips a leading "N. " index from the text
    public void removeIndex() {
        // Example: "12. apple" becomes "apple"; only digits, a dot and one space at the very start
        // are removed, so "apple. pie" is left as is.
        if (text != null) {
            this.text = text.replaceAll("^\\d+\\. ", "");
        }
    }

    public void setText_translate(String text_translate) {
        this.text_translate = text_translate;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getText() {
        return text;
    }

    public String getText_translate() {
        return text_translate;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
