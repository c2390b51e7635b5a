/*
 * Thin wrapper over one private SharedPreferences file named by prefsName. It offers typed get and
 * put pairs for long, int, String and boolean to subclasses. prefsName is never assigned here, so
 * a subclass has to set it before any call. Each method looks the file up again by name rather
 * than holding on to it.
 */
package com.bririlix.app.englishspeakvocal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    protected String prefsName;
    private Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a later
     * get sees the new value even before it is saved.
     */
    protected void putLong(String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent; a value stored under the same key with another
     * type makes SharedPreferences throw ClassCastException.
     */
    protected long getLong(String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected int getInt(String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    protected void putString(String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The default, which may be null, is returned only when the key is missing.
     */
    protected String getString(String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Like the other setters, this writes a single key and commits it asynchronously with apply.
     */
    protected void putBoolean(String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
