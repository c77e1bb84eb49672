/*
 * Lazy singleton with one method per module; each forwards the caller's attribute map to
 * NAZARASDK.Analytics.logEvent under a fixed event name: CrossPromotion, ForceUpdate or RateUs.
 */
package in.co.cc.nsdk.ad.nordedex_adfunnel;

import in.co.cc.nsdk.NAZARASDK;

import java.util.HashMap;

/**
 * Funnel events of the SDK's own promotion screens, logged through the SDK's analytics under one
 * event name per module; the attributes say what happened ("Action": "Show", "Skip", ...).
 */
public class AdsFunnel {
    private static AdsFunnel sInstance;

    public static AdsFunnel getInstance() {
        if (sInstance == null)
            sInstance = new AdsFunnel();
        return sInstance;
    }

    public void crossPromoEvent(HashMap<String, String> attrs) {
        // Argument order is attribute map first, event name second.
        NAZARASDK.Analytics.logEvent(attrs, "CrossPromotion");
    }

    public void forceUpdateEvent(HashMap<String, String> attrs) {
        NAZARASDK.Analytics.logEvent(attrs, "ForceUpdate");
    }

    public void rateusEvent(HashMap<String, String> attrs) {
        NAZARASDK.Analytics.logEvent(attrs, "RateUs");
    }
}
