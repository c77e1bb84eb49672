/*
 * Callback for setting an achievement's steps that returns the success flag, the updated
 * GoogleAchievement and any error message.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.google.GoogleAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

public interface SetStepsObserver extends BaseObserver {
	public void onStepsSet(boolean success, GoogleAchievement updatedAchievement, String errorMessage);
}
