package in.co.cc.nsdk.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

import in.co.cc.nsdk.SdkConfig;
import in.co.cc.nsdk.core.SdkInitializer;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        SdkInitializer.register((String) SdkConfig.getConfig().get("GOOGLE_APP_ID"), null);
    }
}
