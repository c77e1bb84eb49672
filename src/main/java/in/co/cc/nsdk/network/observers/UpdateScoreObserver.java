/*
 * Callback that reports a score update as a status flag and the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateScoreObserver extends BaseObserver{
    void onScoreUpdated(boolean status, String response);
}
