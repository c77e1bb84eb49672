/*
 * Callback for revealing a Google achievement, passing success, the revealed GoogleAchievement and
 * a message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.GoogleAchievement;

public interface AchievementRevealObserver extends BaseObserver {
  void onAchievementRevealed(boolean success, GoogleAchievement achievement, String message);
}
