/*
 * Public leaderboard callback: a status flag, the raw response text, then the parsed
 * PublicLeaderBoardModel.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;

public interface PublicLeaderBoardObserver extends BaseObserver{
    void onPublicLeaderBoardFetched(boolean status, String response, PublicLeaderBoardModel data);
}
