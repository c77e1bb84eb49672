/*
 * Callback for fetching the app's PB achievements, delivered as a list of PBAppAchievement entries
 * with a result flag and error message.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.playblazer.appachievements.PBAppAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

import java.util.ArrayList;

public interface GetPBAllAchievementsObserver extends BaseObserver{
	void onAchievementsFetched(boolean result, ArrayList<PBAppAchievement> appAchievements, String errorMessage);
}
