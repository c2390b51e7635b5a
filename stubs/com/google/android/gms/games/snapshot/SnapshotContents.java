// Stand-in for the contents of a Play Games snapshot: a byte buffer that can be
// written and read until the snapshot is committed, after which it is closed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;
import java.util.Arrays;

public class SnapshotContents {
    private byte[] data;
    private boolean closed;

    SnapshotContents(byte[] data) {
        this.data = data == null ? new byte[0] : Arrays.copyOf(data, data.length);
    }

    /** Replaces the contents. Returns false once the snapshot is closed. */
    public synchronized boolean writeBytes(byte[] content) {
        if (closed) {
            return false;
        }
        data = content == null ? new byte[0] : Arrays.copyOf(content, content.length);
        return true;
    }

    public synchronized byte[] readFully() throws IOException {
        if (closed) {
            throw new IOException("Snapshot contents are closed (already committed)");
        }
        return Arrays.copyOf(data, data.length);
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized byte[] closeAndTake() {
        closed = true;
        return Arrays.copyOf(data, data.length);
    }
}
