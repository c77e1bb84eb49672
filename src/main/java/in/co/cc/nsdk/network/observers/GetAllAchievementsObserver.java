/*
 * Callback that reports an achievements fetch as a status flag and the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface GetAllAchievementsObserver extends BaseObserver{
    void onAllAchievementsFetched(boolean status, String response);
}
