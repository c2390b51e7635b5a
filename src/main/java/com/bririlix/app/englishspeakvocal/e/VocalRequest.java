package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.google.gson.g;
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
    Type summonersListType = new com.google.gson.c.a<ArrayList<VocalCategory>>() {
    }.b();
    return (ArrayList<VocalCategory>) new g().a().b().a(json, summonersListType);
  }

  @Override
  protected String getUrl() {
    return "http://203.0.113.10:3001/vocal";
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
