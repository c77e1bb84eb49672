/*
 * Callback that reports termination as a done flag and the message text.
 */
package in.co.cc.nsdk.network.observers;

public interface TerminateObserver extends BaseObserver {
    void onTerminated(boolean done, String message);
}
