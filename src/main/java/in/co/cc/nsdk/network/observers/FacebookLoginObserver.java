/*
 * Callback that hands a FaceBookUser to the caller through onUserFetched.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.social.model.FaceBookUser;

public interface FacebookLoginObserver extends BaseObserver {
    void onUserFetched(FaceBookUser user);
}
