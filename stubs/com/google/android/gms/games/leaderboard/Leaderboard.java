/* Stand-in for Play Games' Leaderboard. */
package com.google.android.gms.games.leaderboard;

/**
 * A class here; in Play Games, Leaderboard is an interface.
 */
public class Leaderboard {

    private final String mLeaderboardId;

    public Leaderboard(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    @Override
    public String toString() {
        return "Leaderboard{" + mLeaderboardId + "}";
    }
}
