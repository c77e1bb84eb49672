/*
 * Callback that receives the FaceBookUser once a Facebook login has fetched it.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.social.model.FaceBookUser;

public interface FacebookLoginObserver extends BaseObserver {

    void onUserFetched(FaceBookUser faceBookUser);
}
