/*
 * Loads a Facebook Audience Network interstitial for the placement in pid and shows it as soon as
 * it loads. Its events go to the AdapterCallback given to onLoad, and the ad object is destroyed
 * once dismissed.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.alberen.sdkadapter.CallBackAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Mediation adapter for a Facebook Audience Network interstitial, reporting to the AdapterCallback.
 */
public class FaceBookInterstitialAdapter implements CallBackAdapter.AdapterCallbackListener {
	InterstitialAd interstitialAd;

	@Override
	public void onAdShow() {
		// Does nothing before onLoad has created the ad or while it is still loading.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onLoad(Context context, String pid, final AdapterCallback adapterCallback, final String zoneId,
			final ViewGroup nativeAdContainer) {
		interstitialAd = new InterstitialAd(context, pid);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			public void onAdLoaded(Ad ad) {
				adapterCallback.onAdLoad("FacebookInterstitial", zoneId);
				onAdShow();
			}

			public void onError(Ad ad, AdError adError) {
				adapterCallback.onAdFaild("FacebookInterstitial", nativeAdContainer, zoneId);
			}

			public void onInterstitialDisplayed(Ad ad) {
				// The display event, not onLoggingImpression, is what reports the ad as shown.
				adapterCallback.onAdShow();
			}

			public void onAdClicked(Ad ad) {
				adapterCallback.onClick();
			}

			public void onInterstitialDismissed(Ad ad) {
				adapterCallback.onAdClose();
				// Close is reported before the ad is released; the field keeps the destroyed
				// object until the next onLoad.
				interstitialAd.destroy();
			}

			public void onLoggingImpression(Ad ad) {
			}
		});
		interstitialAd.loadAd();
	}
}
