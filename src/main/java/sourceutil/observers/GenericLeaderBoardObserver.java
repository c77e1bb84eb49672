/*
 * Callback for a user leaderboard fetch, passing a success flag, a message and the
 * GenericLeaderBoardModel.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.leaderboard.userleaderboard.GenericLeaderBoardModel;

public interface GenericLeaderBoardObserver extends BaseObserver {
    void onLeaderBoardFetched(boolean success, String message, GenericLeaderBoardModel leaderBoard);
}
