// Stand-in for a Play Games snapshot metadata change, built with f.a. The app
// changes no metadata, so a change carries nothing; committing one only saves
// the snapshot's contents.
package com.google.android.gms.games.g;

public class f {
    private f() {
    }

    /** Builder for a metadata change. */
    public static class a {
        /** Builds the change. */
        public f a() {
            return new f();
        }
    }
}
