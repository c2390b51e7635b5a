// Stand-in for the Play Games snapshots (saved games) client. Committed bytes are
// kept per snapshot name in a process-wide store, so a later open of the same
// name reads what the last commit wrote.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    private static final Map<String, byte[]> STORE = new HashMap<>();

    /** The bytes last committed under the name, or null when there are none. */
    public static synchronized byte[] stored(String name) {
        byte[] data = STORE.get(name);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /** Opens the named snapshot, creating an empty one when asked to. */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean create) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<>(new OpenSnapshotResult(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: cannot open " + name), null));
        }
        byte[] data;
        synchronized (Snapshots.class) {
            data = STORE.get(name);
            if (data == null && create) {
                data = new byte[0];
                STORE.put(name, data);
            }
        }
        if (data == null) {
            return new PendingResult<>(new OpenSnapshotResult(new Status(Status.NOT_FOUND, "No snapshot named " + name), null));
        }
        return new PendingResult<>(new OpenSnapshotResult(Status.success("Opened " + name), new Snapshot(name, data)));
    }

    /** Commits the snapshot's contents under its name and closes it. */
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
                                                              SnapshotMetadataChange change) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<>(new CommitSnapshotResult(
                    new Status(Status.SIGN_IN_REQUIRED, "Not signed in: cannot commit")));
        }
        if (snapshot == null || snapshot.getSnapshotContents().isClosed()) {
            return new PendingResult<>(new CommitSnapshotResult(
                    new Status(Status.NOT_FOUND, "Snapshot is missing or already committed")));
        }
        byte[] data = snapshot.getSnapshotContents().closeAndTake();
        synchronized (Snapshots.class) {
            STORE.put(snapshot.getName(), data);
        }
        return new PendingResult<>(new CommitSnapshotResult(
                Status.success("Committed " + data.length + " bytes to " + snapshot.getName())));
    }

    public static class CommitSnapshotResult implements Result {
        private final Status status;

        public CommitSnapshotResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public static class OpenSnapshotResult implements Result {
        private final Status status;
        private final Snapshot snapshot;

        public OpenSnapshotResult(Status status, Snapshot snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** The opened snapshot, or null when opening failed. */
        public Snapshot getSnapshot() {
            return snapshot;
        }
    }
}
