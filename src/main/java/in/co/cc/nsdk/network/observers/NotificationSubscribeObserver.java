/*
 * Callback that reports whether a topic subscription succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationSubscribeObserver extends BaseObserver {
    void onTopicSubscribed(boolean success, String response);
}
