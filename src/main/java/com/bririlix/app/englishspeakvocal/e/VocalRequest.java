/*
 * Fetches vocabulary categories for one language. It posts a lang field as JSON to the content
 * base URL plus /vocal and decodes the reply into an ArrayList of VocalCategory, which goes to the
 * response listener.
 */
package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VocalRequest extends ApiRequest {

  private String lang;

  public VocalRequest(Context context, String lang) {
    super(context);
    this.lang = lang;
  }

  @Override
  protected Object parseResponse(String json) {
    return parseVocals(json);
  }

  protected ArrayList<VocalCategory> parseVocals(String json) {
    // The TypeToken subclass keeps the generic element type, so each array element is decoded as a
    // VocalCategory.
    Type listType = new TypeToken<ArrayList<VocalCategory>>() {
    }.getType();
    return new GsonBuilder().serializeNulls().create().fromJson(json, listType);
  }

  @Override
  protected String getUrl() {
    // The base is read from the system property englishspeak.content.url when it is set, and
    // otherwise a fixed default is used.
    return System.getProperty("englishspeak.content.url", "http://203.0.113.10:3001") + "/vocal";
  }

  @Override
  protected JSONObject getBody() {
    JSONObject o = new JSONObject();
    try {
      o.put("lang", lang);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return o;
  }
}
