// Stand-in for the Supersonic (ironSource) SDK as the code names it (obfuscated com.supersonic.b.*; the SDK is not served): the interstitial listener.
package com.supersonic.b.e;

public interface g {
    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(com.supersonic.b.c.g error);

    void onInterstitialReady();

    void onInterstitialLoadFailed(com.supersonic.b.c.g error);

    void onInterstitialOpen();

    void onInterstitialClose();

    void onInterstitialShowSuccess();

    void onInterstitialShowFailed(com.supersonic.b.c.g error);

    void onInterstitialClick();
}
