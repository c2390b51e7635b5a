// Stand-in for the Play Games leaderboards client: scores submitted per
// leaderboard id are kept in a process-wide map; getAllLeaderboardsIntent gives
// the intent for the leaderboards screen.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private static final Map<String, Long> SUBMITTED = new LinkedHashMap<>();

    /** What has been submitted so far: leaderboard id to the last score submitted. */
    public static synchronized Map<String, Long> submitted() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SUBMITTED));
    }

    /** Submits a score. Fails when the client is not connected. */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<>(new SubmitScoreResult(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: score for " + leaderboardId + " not submitted")));
        }
        synchronized (Leaderboards.class) {
            SUBMITTED.put(leaderboardId, score);
        }
        return new PendingResult<>(new SubmitScoreResult(
                Status.success("Score " + score + " submitted to " + leaderboardId)));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_LEADERBOARD);
    }

    public static class SubmitScoreResult implements Result {
        private final Status status;

        public SubmitScoreResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
