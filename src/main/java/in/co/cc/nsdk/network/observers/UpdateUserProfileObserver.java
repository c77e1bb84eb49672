/*
 * Callback that reports whether a user profile update succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateUserProfileObserver extends BaseObserver {
    void onUserUpdated(boolean success, String response);
}
