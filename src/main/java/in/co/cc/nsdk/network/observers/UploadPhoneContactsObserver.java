/*
 * Callback that reports a contacts upload. Its boolean parameter is named response, and its text
 * parameter is named message.
 */
package in.co.cc.nsdk.network.observers;

public interface UploadPhoneContactsObserver extends BaseObserver {
    void onPhoneContactsUploaded(boolean response, String message);
}
