/*
 * Callback delivering the app's full Google achievement set as one GoogleAppAchievement, with a
 * success flag and message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.appachievements.GoogleAppAchievement;

public interface GetGoogleAllAchievementsObserver extends BaseObserver {
  void onAchievementsFetched(boolean success, GoogleAppAchievement achievements, String message);
}
