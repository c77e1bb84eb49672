/*
 * Login callback: a token result with the GoogleUser and a message, or notice that account
 * selection was dismissed.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.social.GoogleUser;

public interface GoogleLoginListener extends BaseObserver {
    public void onTokenFetched(boolean done, GoogleUser user, String msg);
    public void accountSelectionDismissed();
}
