// Stand-in for the classic Google Analytics entry point: one instance per
// process, handing out one Tracker per tracker configuration resource.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Map<Integer, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker configured by the given XML resource. */
    public synchronized Tracker newTracker(int xmlResId) {
        Tracker tracker = trackers.get(xmlResId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(xmlResId, tracker);
        }
        return tracker;
    }
}
