/*
 * Callback reporting whether a terminate request succeeded, with a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface TerminateObserver extends BaseObserver {

    void onTerminated(boolean success, String message);
}
