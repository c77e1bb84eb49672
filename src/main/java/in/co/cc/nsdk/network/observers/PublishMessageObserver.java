/*
 * Callback that reports whether publishing a message succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface PublishMessageObserver extends BaseObserver {
    void onMessagePublished(boolean success, String response);
}
