/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): banner events.
 */
package com.app.pokktsdk.delegates;

public interface BannerDelegate {
    void onBannerLoaded(String placementId);

    void onBannerLoadFailed(String placementId, String errorMessage);
}
