/*
 * Keeps a launch counter and a rated flag in its own private SharedPreferences file, separate from
 * the other stores. recordLaunch reads the count, adds one and writes it back.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches and tells whether the user has rated it.
 */
public class AppRating {
    private static final String PREFS = "app_rating";

    public static void recordLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes asynchronously; the in-memory value is updated at once, so a read right
        // after sees the new count.
        prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
    }

    public static void setRated(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
    }

    public static boolean isRated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("rated", false);
    }
}
