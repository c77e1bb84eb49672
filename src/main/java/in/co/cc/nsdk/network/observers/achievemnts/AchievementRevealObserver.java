/*
 * Callback for an achievement reveal that reports a success flag, the resulting GoogleAchievement
 * and an error message.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.google.GoogleAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

public interface AchievementRevealObserver extends BaseObserver {
	public void onAchievementRevealed(boolean success, GoogleAchievement updatedAchievement, String errorMessage);
}
