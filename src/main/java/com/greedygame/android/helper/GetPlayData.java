/*
 * Wrapper that fetches the Play services advertising id through the application context.
 */
package com.greedygame.android.helper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;

/**
 * Reads the advertising id from Google Play services; call off the main thread.
 */
public class GetPlayData {

    /**
     * @return the advertising id, or null when Play services cannot give one
     */
    public String getAdvertiserID() {
        // Any failure, including Play services being absent or a call made on the main thread, is
        // logged and turned into null.
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(GreedyGameAgent.getAppContext());
            return info != null ? info.getId() : null;
        } catch (Exception e) {
            Logger.getLogger().e("[3.2.2] Advertiser ID not available", e);
            return null;
        }
    }
}
