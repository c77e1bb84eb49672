/*
 * Relays the data map of every incoming FCM message to NAZARASDK.FirebaseNSDK.sendFCMPush. Any
 * notification part of the message is not read here.
 */
package in.co.cc.nsdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.co.cc.nsdk.NAZARASDK;

/**
 * Receives the app's FCM messages and hands their data to the SDK, which posts the notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NAZARASDK.FirebaseNSDK.sendFCMPush(remoteMessage.getData());
    }
}
