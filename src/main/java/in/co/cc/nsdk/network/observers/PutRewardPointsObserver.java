/*
 * Callback that reports a reward post as a status flag and the message text.
 */
package in.co.cc.nsdk.network.observers;

public interface PutRewardPointsObserver extends BaseObserver{
    void onRewardPosted(boolean status, String message);
}
