/*
 * Callback for fetching a user's Google achievements, delivered as one GoogleUserAchievement with
 * a result flag and error text.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.google.uesrachievements.GoogleUserAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GetGoogleUserAchievementsObserver extends BaseObserver{
	void onAchievementsFetched(boolean result, GoogleUserAchievement userAchievements, String errorMessage);
}
