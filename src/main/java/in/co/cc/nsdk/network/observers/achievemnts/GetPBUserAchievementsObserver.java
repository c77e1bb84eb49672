/*
 * Callback for fetching a user's PB achievements, delivered as a list of PBUserAchievement entries
 * with a result flag and error message.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.model.achievement.playblazer.userachievements.PBUserAchievement;
import in.co.cc.nsdk.network.observers.BaseObserver;

import java.util.ArrayList;

public interface GetPBUserAchievementsObserver extends BaseObserver{
	void onAchievementsFetched(boolean result, ArrayList<PBUserAchievement> userAchievements, String errorMessage);
}
