/*
 * Callback reporting whether a Google access token was verified as valid.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface GoogleTokenValidObserver extends BaseObserver {
  void onTokenVerified(boolean valid, String message);
}
