/* Stand-in for the StartApp SDK's StartAppSDK (3.x): init keeps the app id, which names the app's ads on the stand-in ad server. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /* the app id given to init (stand-in) */
    public static String sAppId;

    /**
     * returnAdsEnabled is ignored in this stub. StartApp uses it to turn return ads on or off.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        sAppId = appId;
    }
}
