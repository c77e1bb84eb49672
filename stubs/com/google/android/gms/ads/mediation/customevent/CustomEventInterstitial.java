/* Stand-in for Google Mobile Ads' CustomEventInterstitial (pre-v20): an interstitial adapter AdMob loads by class name. */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial extends CustomEvent {
    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                               MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void showInterstitial();
}
