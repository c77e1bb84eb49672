/*
 * Callback that delivers the fetched user profile text with a success flag.
 */
package in.co.cc.nsdk.network.observers;

public interface UserProfileObserver extends BaseObserver {
    void onUserFetched(boolean success, String response);
}
