/*
 * Callback reporting whether an achievements fetch succeeded, with a message.
 */
package sourceutil.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GetAchievementsObserver extends BaseObserver {
  void onAchievementsFetched(boolean success, String message);
}
