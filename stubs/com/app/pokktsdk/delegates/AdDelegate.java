/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): what an ad tells the app.
 */
package com.app.pokktsdk.delegates;

import com.app.pokktsdk.AdConfig;

public interface AdDelegate {
    void onAdAvailabilityStatus(AdConfig adConfig, boolean isAdAvailable);

    void onAdCachingCompleted(AdConfig adConfig, float vc);

    void onAdCachingFailed(AdConfig adConfig, String errorMessage);

    void onAdDisplayed(AdConfig adConfig);

    void onAdSkipped(AdConfig adConfig);

    void onAdCompleted(AdConfig adConfig);

    void onAdGratified(AdConfig adConfig, float vc);

    void onAdClosed(AdConfig adConfig, boolean backPressed);
}
