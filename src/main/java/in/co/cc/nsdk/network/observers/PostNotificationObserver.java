/*
 * Callback that reports whether pushing a notification succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface PostNotificationObserver extends BaseObserver {
    void onNotificationPushed(boolean success, String response);
}
