/*
 * Callback reporting whether a friends-profile fetch succeeded, with a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GetFriendProfileObserver extends BaseObserver {
    void onFriendsProfileFetched(boolean success, String message);
}
