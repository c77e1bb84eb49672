/*
 * Responds to an instance ID token refresh by calling NAZARASDK.FirebaseNSDK.enable with a null
 * argument.
 */
package in.co.cc.nsdk.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

import in.co.cc.nsdk.NAZARASDK;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        NAZARASDK.FirebaseNSDK.enable(null);
    }
}
