// Stand-in for the Google Analytics tracker: keeps every hit it is sent, in
// order, so a test can read them with getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    /** Sets the tracker's on/off setting flag; the stand-in keeps every hit either way. */
    public void c(boolean enabled) {
    }

    /** Sends a hit: it is kept in the sent list. */
    public synchronized void send(Map<String, String> hit) {
        sentHits.add(Collections.unmodifiableMap(new HashMap<>(hit)));
    }

    /** Every hit sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }
}
