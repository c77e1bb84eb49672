/*
 * Callback that reports a friend-profile fetch as a status flag and the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface GetFriendProfileObserver extends BaseObserver {
        void onFriendsProfileFetched(boolean status, String response);
}
