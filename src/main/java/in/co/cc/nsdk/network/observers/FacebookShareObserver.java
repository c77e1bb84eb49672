/*
 * Share callback with three outcomes: success with response text, cancellation, or an error
 * message.
 */
package in.co.cc.nsdk.network.observers;

public interface FacebookShareObserver extends BaseObserver {
    void onSuccess(String response);

    void onCancel();

    void onError(String errorMessage);
}
