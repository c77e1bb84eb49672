/*
 * Callback for a notification toggle: success flag, requested state and response text.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationToggleListener extends BaseObserver {
    void onNotificationToggle(boolean success, boolean enable, String response);
}
