/*
 * Fetches phrase categories for one language. It posts a JSON object with a lang field to the
 * content base URL plus /phrase and lets Gson turn the reply into an ArrayList of PhraseCategory
 * for the listener.
 */
package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhraseRequest extends ApiRequest {

    private String lang;

    public PhraseRequest(Context context, String lang) {
        super(context);
        this.lang = lang;
    }

    @Override
    protected Object parseResponse(String json) {
        return parsePhrases(json);
    }

    protected ArrayList<PhraseCategory> parsePhrases(String json) {
        // Capturing the full generic type lets Gson create PhraseCategory elements; a reply that
        // is not a JSON array makes Gson throw, which ApiRequest catches.
        Type listType = new TypeToken<ArrayList<PhraseCategory>>() {
        }.getType();

        return new GsonBuilder().serializeNulls().create().fromJson(json, listType);
    }

    @Override
    protected String getUrl() {
        // The system property englishspeak.content.url overrides the built-in base address.
        return System.getProperty("englishspeak.content.url", "http://203.0.113.10:3001") + "/phrase";
    }

    @Override
    protected JSONObject getBody() {
        JSONObject o = new JSONObject();
        try {
            // When lang is null, put removes the key, so the posted body is an empty object.
            o.put("lang", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
