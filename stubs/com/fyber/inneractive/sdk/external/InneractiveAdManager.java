/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveAdManager: initialize keeps the app id. */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static String sAppId;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean wasInitialized() {
        return sAppId != null;
    }
}
