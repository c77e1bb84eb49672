/*
 * Callback that reports whether a topic unsubscription succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationUnSubscribeObserver extends BaseObserver {
    void onTopicUnSubscribed(boolean success, String response);
}
