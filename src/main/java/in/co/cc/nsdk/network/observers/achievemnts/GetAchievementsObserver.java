/*
 * Callback that reports only whether an achievements fetch succeeded, with error text.
 */
package in.co.cc.nsdk.network.observers.achievemnts;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GetAchievementsObserver extends BaseObserver{
	void onAchievementsFetched(boolean result, String errorMessage);
}
