/*
 * Callback for unlocking a Google achievement, returning success, the unlocked achievement and a
 * message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.GoogleAchievement;

public interface UnlockObserver extends BaseObserver {
  void onUnlocked(boolean success, GoogleAchievement achievement, String message);
}
