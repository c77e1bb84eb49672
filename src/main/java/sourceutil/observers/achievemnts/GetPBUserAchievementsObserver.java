/*
 * Callback delivering the user's achievements as a list of PBUserAchievement items, with a success
 * flag and a message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import java.util.ArrayList;

import sourceutil.model.achievement.playblazer.userachievements.PBUserAchievement;

public interface GetPBUserAchievementsObserver extends BaseObserver {
  void onAchievementsFetched(boolean success, ArrayList<PBUserAchievement> achievements,
      String message);
}
