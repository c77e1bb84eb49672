/*
 * Listener for fetching all Google app achievements, also told when account selection is
 * dismissed.
 */
package sourceutil.playservice;

import sourceutil.model.achievement.google.appachievements.GoogleAppAchievement;

public interface AchievementListener {

  void onAchievementsFetched(boolean success, GoogleAppAchievement achievements, String message);

  void accountSelectionDismissed();
}
