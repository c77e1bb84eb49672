/* Stand-in for Google Mobile Ads' formats.NativeCustomTemplateAd (pre-v20): a custom template ad's assets. */
package com.google.android.gms.ads.formats;

import java.util.List;

public interface NativeCustomTemplateAd {

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }

    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    List<String> getAvailableAssetNames();

    String getCustomTemplateId();

    void recordImpression();

    void performClick(String assetName);
}
