/*
 * Callback that reports a social token update as a status flag and the message.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateSocialTokenObserver extends BaseObserver {
    void onUpdateSocialToken(boolean status, String message);
}
