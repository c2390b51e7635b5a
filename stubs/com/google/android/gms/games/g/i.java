// Stand-in for the Play Games snapshots (saved games) client. Committed bytes are
// kept per snapshot name in a process-wide store, so a later open of the same
// name reads what the last commit wrote.
package com.google.android.gms.games.g;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.k;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class i {
    private static final Map<String, byte[]> STORE = new HashMap<>();

    /** The bytes last committed under the name, or null when there are none. */
    public static synchronized byte[] stored(String name) {
        byte[] data = STORE.get(name);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /** Opens the named snapshot, creating an empty one when asked to. */
    public g<c> a(com.google.android.gms.common.api.f client, String name, boolean create) {
        if (client == null || !client.j()) {
            return new g<>(new c(new Status(Status.SIGN_IN_REQUIRED, "Not signed in: cannot open " + name), null));
        }
        byte[] data;
        synchronized (i.class) {
            data = STORE.get(name);
            if (data == null && create) {
                data = new byte[0];
                STORE.put(name, data);
            }
        }
        if (data == null) {
            return new g<>(new c(new Status(Status.NOT_FOUND, "No snapshot named " + name), null));
        }
        return new g<>(new c(Status.success("Opened " + name),
                new com.google.android.gms.games.g.a(name, data)));
    }

    /** Commits the snapshot's contents under its name and closes it. */
    public g<a> a(com.google.android.gms.common.api.f client,
                  com.google.android.gms.games.g.a snapshot, f change) {
        if (client == null || !client.j()) {
            return new g<>(new a(new Status(Status.SIGN_IN_REQUIRED, "Not signed in: cannot commit")));
        }
        if (snapshot == null || snapshot.b().isClosed()) {
            return new g<>(new a(new Status(Status.NOT_FOUND, "Snapshot is missing or already committed")));
        }
        byte[] data = snapshot.b().closeAndTake();
        synchronized (i.class) {
            STORE.put(snapshot.getName(), data);
        }
        return new g<>(new a(Status.success("Committed " + data.length + " bytes to " + snapshot.getName())));
    }

    /** Result of committing a snapshot. */
    public static class a implements k {
        private final Status status;

        public a(Status status) {
            this.status = status;
        }

        @Override
        public Status b() {
            return status;
        }
    }

    /** Result of opening a snapshot. */
    public static class c implements k {
        private final Status status;
        private final com.google.android.gms.games.g.a snapshot;

        public c(Status status, com.google.android.gms.games.g.a snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        @Override
        public Status b() {
            return status;
        }

        /** The opened snapshot, or null when opening failed. */
        public com.google.android.gms.games.g.a c() {
            return snapshot;
        }
    }
}
