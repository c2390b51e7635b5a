// Stand-in for the Play Games entry point: the Games API token and scope handed to
// the API client builder, and the achievements, leaderboards and snapshots clients.
package com.google.android.gms.games;

public final class c_2 {
    private c_2() {
    }

    /** Scope for Play Games. */
    public static final String b = "https://www.googleapis.com/auth/games";

    /** The Games API token. */
    public static final com.google.android.gms.common.api.a d =
            new com.google.android.gms.common.api.a("Games.API");

    /** Achievements. */
    public static final com.google.android.gms.games.a.a g = new com.google.android.gms.games.a.a();

    /** Leaderboards. */
    public static final com.google.android.gms.games.c.a i = new com.google.android.gms.games.c.a();

    /** Snapshots (saved games). */
    public static final com.google.android.gms.games.g.i q = new com.google.android.gms.games.g.i();
}
