/*
 * Callback that reports whether an app update succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateAppObserver extends BaseObserver {
    void onAppUpdated(boolean success, String response);
}
