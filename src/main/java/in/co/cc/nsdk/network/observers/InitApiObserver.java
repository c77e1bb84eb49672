/*
 * Callback that reports whether API initialization succeeded, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface InitApiObserver extends BaseObserver {
    void onApiInit(boolean success, String response);
}
