/*
 * Callback for fetching all Google achievements defined for the app, delivered as one
 * GoogleAppAchievement with a result flag and error text.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.google.appachievements.GoogleAppAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GetGoogleAllAchievementsObserver extends BaseObserver{
	void onAchievementsFetched(boolean result, GoogleAppAchievement appAchievements, String errorMessage);
}
