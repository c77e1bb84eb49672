/*
 * Callback for a Facebook share, with separate success, cancel and error outcomes.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface FacebookShareObserver extends BaseObserver {

    void onSuccess(String message);

    void onCancel();

    void onError(String message);
}
