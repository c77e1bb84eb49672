/* Stand-in for Google Mobile Ads' CustomEventBannerListener (pre-v20). */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
