/*
 * Callback for incrementing a Google achievement, returning success, the updated achievement and a
 * message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.model.achievement.google.GoogleAchievement;

public interface IncrementObserver extends BaseObserver {
  void onIncremented(boolean success, GoogleAchievement incrementedAchievement, String message);
}
