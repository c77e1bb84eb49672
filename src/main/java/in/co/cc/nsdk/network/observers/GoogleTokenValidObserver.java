/*
 * Callback that reports a token check as a status flag and the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface GoogleTokenValidObserver extends BaseObserver {
    void onTokenVerified(boolean status, String response);
}
