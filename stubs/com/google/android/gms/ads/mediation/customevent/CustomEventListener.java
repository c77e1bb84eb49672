/* Stand-in for Google Mobile Ads' CustomEventListener (pre-v20). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();
}
