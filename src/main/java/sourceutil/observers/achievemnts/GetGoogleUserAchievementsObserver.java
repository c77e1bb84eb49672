/*
 * Callback delivering the user's Google achievements as one GoogleUserAchievement, with a success
 * flag and message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.uesrachievements.GoogleUserAchievement;

public interface GetGoogleUserAchievementsObserver extends BaseObserver {
  void onAchievementsFetched(boolean success, GoogleUserAchievement achievements, String message);
}
