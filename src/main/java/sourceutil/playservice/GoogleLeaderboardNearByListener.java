/*
 * Callback delivering a nearby Google leaderboard as a PBLeaderboard, with a status and message.
 */
package sourceutil.playservice;

import org.cocos2dx.playblazer.PBLeaderboard;

public interface GoogleLeaderboardNearByListener {
    void onPublicLeaderboardFetched(boolean success, String message, PBLeaderboard googleLeaderBoard);
}
