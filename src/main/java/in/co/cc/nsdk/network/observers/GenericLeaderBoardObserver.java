/*
 * Leaderboard fetch callback: a status flag, the raw response text, then the parsed
 * GenericLeaderBoardModel.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.model.leaderboard.userleaderboard.GenericLeaderBoardModel;

public interface GenericLeaderBoardObserver extends BaseObserver{
    void onLeaderBoardFetched(boolean status, String response, GenericLeaderBoardModel data);
}
