/*
 * Listener that PlayServiceManagerSSO notifies with the final public leaderboard result, including
 * unrecoverable failures with null data.
 */
package sourceutil.playservice;

import sourceutil.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;

public interface AutoLeaderboardListener {
  void onPublicLeaderboardFetched(boolean success, String message, PublicLeaderBoardModel publicLeaderBoardModel);
  void accountSelectionDismissed();
}
