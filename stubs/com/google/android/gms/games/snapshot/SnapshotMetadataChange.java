// Stand-in for a Play Games snapshot metadata change. The app changes no
// metadata, so a change carries nothing; committing one only saves the
// snapshot's contents.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
