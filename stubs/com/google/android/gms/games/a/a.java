// Stand-in for the Play Games achievements client: step counts set per achievement
// name are kept in a process-wide map; a(client) gives the intent for the
// achievements screen.
package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.k;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> SUBMITTED = new LinkedHashMap<>();

    /** What has been submitted so far: achievement name to the last step count set. */
    public static synchronized Map<String, Integer> submitted() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SUBMITTED));
    }

    /** Sets the steps of the named achievement. Fails when the client is not connected. */
    public g<a_2> a(f client, String name, int steps) {
        if (client == null || !client.j()) {
            return new g<>(new a_2(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: achievement " + name + " not updated")));
        }
        synchronized (a.class) {
            SUBMITTED.put(name, steps);
        }
        return new g<>(new a_2(Status.success("Achievement " + name + " set to " + steps + " steps")));
    }

    /** The intent that shows the achievements screen. */
    public Intent a(f client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    /** Result of updating an achievement. */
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
