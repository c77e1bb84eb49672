/*
 * Callback that reports a reward points update as a status flag and the response.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateRewardPointsObserver extends BaseObserver {
    void onRewardPointsUpdated(boolean status, String response);
}
