/*
 * Callback reporting whether a score update succeeded, with a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface UpdateScoreObserver extends BaseObserver {

    void onScoreUpdated(boolean success, String message);
}
