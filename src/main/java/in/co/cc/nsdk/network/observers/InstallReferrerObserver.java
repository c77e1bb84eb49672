/*
 * Callback that reports whether sending the install referrer succeeded, with the response.
 */
package in.co.cc.nsdk.network.observers;

public interface InstallReferrerObserver extends BaseObserver {
    void onInstallReferrerSend(boolean success, String response);
}
