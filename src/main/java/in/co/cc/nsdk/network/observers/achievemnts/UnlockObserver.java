/*
 * Callback for an achievement unlock that returns the success flag, the updated GoogleAchievement
 * and any error message.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.google.GoogleAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

public interface UnlockObserver extends BaseObserver {
	public void onUnlocked(boolean success, GoogleAchievement updatedAchievement, String errorMessage);
}
