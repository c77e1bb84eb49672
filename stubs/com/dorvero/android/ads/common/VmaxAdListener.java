/*
 * Stand-in for the VMAX ad SDK's ad listener (com.dorvero.android.ads.common.VmaxAdListener): only the
 * callbacks the project's code implements.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

public interface VmaxAdListener {
    void adViewDidLoadAd(VmaxAdView adView);

    VmaxAdView didFailedToLoadAd(String errorDescription);

    void adViewDidCacheAd(VmaxAdView adView);

    VmaxAdView didFailedToCacheAd(String errorDescription);

    void didInteractWithAd(VmaxAdView adView);

    void willPresentAd(VmaxAdView adView);

    void willDismissAd(VmaxAdView adView);

    void willLeaveApp(VmaxAdView adView);

    void onVideoView(boolean completed, int first, int second);

    void onAdExpand();

    void onAdCollapsed();
}
