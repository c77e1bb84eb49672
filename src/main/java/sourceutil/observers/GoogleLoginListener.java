/*
 * Callback for Google login: the token result with its GoogleUser, or dismissal of account
 * selection.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

import sourceutil.social.GoogleUser;

public interface GoogleLoginListener extends BaseObserver {
    void onTokenFetched(boolean success, GoogleUser user, String message);
    void accountSelectionDismissed();
}
