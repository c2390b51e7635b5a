// Stand-in for the Play Games achievements client: step counts set per achievement
// name are kept in a process-wide map; getAchievementsIntent gives the intent for
// the achievements screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> SUBMITTED = new LinkedHashMap<>();

    /** What has been submitted so far: achievement name to the last step count set. */
    public static synchronized Map<String, Integer> submitted() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SUBMITTED));
    }

    /** Sets the steps of the named achievement. Fails when the client is not connected. */
    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String name, int steps) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<>(new UpdateAchievementResult(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: achievement " + name + " not updated")));
        }
        synchronized (Achievements.class) {
            SUBMITTED.put(name, steps);
        }
        return new PendingResult<>(new UpdateAchievementResult(
                Status.success("Achievement " + name + " set to " + steps + " steps")));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public static class UpdateAchievementResult implements Result {
        private final Status status;

        public UpdateAchievementResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
