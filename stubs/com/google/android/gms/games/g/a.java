// Stand-in for a Play Games saved-game snapshot: a name and its contents.
package com.google.android.gms.games.g;

public class a {
    private final String name;
    private final SnapshotContents contents;

    public a(String name, byte[] data) {
        this.name = name;
        this.contents = new SnapshotContents(data);
    }

    public String getName() {
        return name;
    }

    /** The snapshot's contents. */
    public SnapshotContents b() {
        return contents;
    }
}
