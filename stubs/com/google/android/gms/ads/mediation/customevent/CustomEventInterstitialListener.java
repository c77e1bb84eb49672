/* Stand-in for Google Mobile Ads' CustomEventInterstitialListener (pre-v20). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
