/*
 * Public leaderboard fetch callback; PlayServiceManagerSSO retries with a refreshed Google token
 * when success is false.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;

public interface PublicLeaderBoardObserver extends BaseObserver {
    void onPublicLeaderBoardFetched(boolean success, String message, PublicLeaderBoardModel publicLeaderBoard);
}
