/*
 * Callback reporting whether a phone contacts upload succeeded, with a message.
 */
package sourceutil.observers;

import in.co.cc.nsdk.network.observers.BaseObserver;

public interface UploadPhoneContactsObserver extends BaseObserver {
    void onPhoneContactsUploaded(boolean success, String message);
}
