/*
 * A callback interface with one method that receives the message type, the sender and the data
 * bundle.
 */
package in.co.cc.nsdk.gcm;

import android.os.Bundle;

/**
 * The app's listener for push messages, told of each one before its notification is shown.
 */
public interface RemoteListener {
    void onMessage(String type, String from, Bundle data);
}
