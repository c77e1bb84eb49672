/*
 * Callback that delivers fetched notifications as response text, with a success flag.
 */
package in.co.cc.nsdk.network.observers;

public interface GetNotificaitonObserver extends BaseObserver {
    void onNotificationFetched(boolean success, String response);
}
