// Stand-in for the Play Games entry point: the Games API token and scope handed to
// the API client builder, and the achievements, leaderboards and snapshots clients.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    private Games() {
    }

    /** Scope for Play Games. */
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final Api API = new Api("Games.API");

    public static final Achievements Achievements = new Achievements();

    public static final Leaderboards Leaderboards = new Leaderboards();

    /** Saved games. */
    public static final Snapshots Snapshots = new Snapshots();
}
