/*
 * Sends each app event to up to two analytics backends held in static fields: a Google Analytics
 * tracker and Firebase Analytics. setTrackers must run first; until then both fields are null and
 * every event is silently dropped.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static Tracker tracker;
    private static FirebaseAnalytics firebaseAnalytics;


    public static void setTrackers(Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        AnalyticsTracker.tracker = tracker;
        AnalyticsTracker.firebaseAnalytics = firebaseAnalytics;
    }

    public static void trackAppOpen() {
        // The label is the literal text "null", not a null reference.
        trackEvent("app", "open", "null");
    }

    /**
     * Each backend has its own try block, so a failure in one is printed and the other still logs.
     * Firebase gets the category as the event name, with action and label as bundle strings.
     */
    public static void trackEvent(String category, String action, String label) {
        try {
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("label", label);
                firebaseAnalytics.logEvent(category, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
