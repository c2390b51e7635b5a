// Stand-in for the Play Games leaderboards client: scores submitted per
// leaderboard id are kept in a process-wide map; a(client) gives the intent for
// the leaderboards screen.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.k;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private static final Map<String, Long> SUBMITTED = new LinkedHashMap<>();

    /** What has been submitted so far: leaderboard id to the last score submitted. */
    public static synchronized Map<String, Long> submitted() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SUBMITTED));
    }

    /** Submits a score. Fails when the client is not connected. */
    public g<a_2> a(f client, String leaderboardId, long score) {
        if (client == null || !client.j()) {
            return new g<>(new a_2(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: score for " + leaderboardId + " not submitted")));
        }
        synchronized (a.class) {
            SUBMITTED.put(leaderboardId, score);
        }
        return new g<>(new a_2(
                Status.success("Score " + score + " submitted to " + leaderboardId)));
    }

    /** The intent that shows the leaderboards screen. */
    public Intent a(f client) {
        return new Intent(ACTION_SHOW_LEADERBOARD);
    }

    /** Result of submitting a score. */
    public static class a_2 implements k {
        private final Status status;

        public a_2(Status status) {
            this.status = status;
        }

        @Override
        public Status b() {
            return status;
        }
    }
}
