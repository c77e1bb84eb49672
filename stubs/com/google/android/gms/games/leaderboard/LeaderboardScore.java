/* Stand-in for Play Games' LeaderboardScore: one ranked entry. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class here; in Play Games, LeaderboardScore is an interface. getDisplayScore() gives only the
 * raw number, unformatted.
 */
public class LeaderboardScore {

    public static final int LEADERBOARD_RANK_UNKNOWN = -1;

    private final long mRank;
    private final long mRawScore;
    private final Player mScoreHolder;
    private final String mIconImageUrl;

    public LeaderboardScore(long rank, long rawScore, Player scoreHolder, String iconImageUrl) {
        mRank = rank;
        mRawScore = rawScore;
        mScoreHolder = scoreHolder;
        mIconImageUrl = iconImageUrl;
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(mRawScore);
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolder.getDisplayName();
    }

    public String getScoreHolderIconImageUrl() {
        return mIconImageUrl;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }
}
