/*
 * Callback delivering the app's achievements as a list of PBAppAchievement items, with a success
 * flag and a message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import java.util.ArrayList;

import sourceutil.model.achievement.playblazer.appachievements.PBAppAchievement;

public interface GetPBAllAchievementsObserver extends BaseObserver {
  void onAchievementsFetched(boolean success, ArrayList<PBAppAchievement> achievements,
      String message);
}
