/*
 * Listener that receives all Google app achievements with a result flag, or a notice that account
 * selection was dismissed.
 */
package in.co.cc.nsdk.playservice;

import in.co.cc.nsdk.model.achievement.google.appachievements.GoogleAppAchievement;

public interface AchievementListener {
	public void onAchievementsFetched(boolean result, GoogleAppAchievement appAchievements, String errorMessage);
	public void accountSelectionDismissed();
}
