/*
 * Fetches lessons for one language. It posts a JSON object holding lang to the content base URL
 * plus /lesson and decodes the reply with Gson into an ArrayList of Lesson, which ApiRequest then
 * hands to the listener.
 */
package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bririlix.app.englishspeakvocal.item.Lesson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonRequest extends ApiRequest {
    private String lang;

    @Override
    protected Object parseResponse(String json) {
        return parseLessons(json);
    }

    @Override
    protected String getUrl() {
        // The base comes from the system property englishspeak.content.url when it is set, and
        // otherwise from the built-in default.
        return System.getProperty("englishspeak.content.url", "http://203.0.113.10:3001") + "/lesson";
    }

    @Override
    protected JSONObject getBody() {
        JSONObject o = new JSONObject();
        try {
            // org.json drops the key when the value is null, so a null lang sends an empty object.
            o.put("lang", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    protected ArrayList<Lesson> parseLessons(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Lesson
        // objects rather than plain maps.
        Type listType = new TypeToken<ArrayList<Lesson>>() {
        }.getType();

        return new GsonBuilder().serializeNulls().create().fromJson(json, listType);
    }

    public LessonRequest(Context context, String lang) {
        super(context);
        this.lang = lang;
    }
}
