/* Stand-in for Play Games' LeaderboardScoreBuffer: a list of scores. */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

/**
 * release() does nothing here, while Play services frees the buffer's data.
 */
public class LeaderboardScoreBuffer {

    private final List<LeaderboardScore> mScores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = new ArrayList<LeaderboardScore>(scores);
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    public void release() {
    }
}
