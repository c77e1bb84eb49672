/*
 * Callback for setting a Google achievement's steps, returning success, the updated achievement
 * and a message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.GoogleAchievement;

public interface SetStepsObserver extends BaseObserver {
  void onStepsSet(boolean success, GoogleAchievement incrementedAchievement, String message);
}
