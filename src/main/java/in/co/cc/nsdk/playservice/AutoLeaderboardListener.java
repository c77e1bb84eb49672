package in.co.cc.nsdk.playservice;

import in.co.cc.nsdk.model.leaderboard.publicleaderboard.PublicLeaderBoardModel;

/**
 * Listener for an automatic public leaderboard fetch that gets a result flag, error text and
 * leaderboard model, or an account-selection dismissal.
 */
public interface AutoLeaderboardListener {
	public void onPublicLeaderboardFetched(boolean success, String errorMessage, PublicLeaderBoardModel publicLeaderBoard);
	public void accountSelectionDismissed();
}
