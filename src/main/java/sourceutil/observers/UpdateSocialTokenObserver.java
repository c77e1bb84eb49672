/*
 * Callback reporting whether a social token update succeeded, with a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface UpdateSocialTokenObserver extends BaseObserver {
    void onUpdateSocialToken(boolean success, String message);
}
