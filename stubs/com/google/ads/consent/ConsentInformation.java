/*
 * Stand-in for Google's Consent SDK ConsentInformation: the consent status kept per process;
 * UNKNOWN until set (no consent form, no server).
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation sInstance;
    private ConsentStatus mStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation();
        }
        return sInstance;
    }

    public ConsentStatus getConsentStatus() {
        return mStatus;
    }

    public void setConsentStatus(ConsentStatus status) {
        // Kept in memory only here, while the Consent SDK persists the status in shared
        // preferences.
        mStatus = status;
    }
}
