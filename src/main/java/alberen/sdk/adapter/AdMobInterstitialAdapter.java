/*
 * Loads an AdMob interstitial for the ad unit in pid and shows it as soon as it is ready. The
 * listener maps each SDK event to the AdapterCallback passed to onLoad, counting a departure from
 * the app as a click.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.alberen.sdkadapter.CallBackAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Mediation adapter for an AdMob interstitial: loads the placement, shows it once loaded and
 * reports each step to the AdapterCallback (a failure moves mediation to the next network).
 */
public class AdMobInterstitialAdapter implements CallBackAdapter.AdapterCallbackListener {
	/**
	 * Set by onLoad and read by onAdShow, so calling onAdShow before onLoad does nothing.
	 */
	InterstitialAd interstitialAd;

	@Override
	public void onAdShow() {
		// Shows only an ad that has finished loading; an earlier call is ignored.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onLoad(Context context, String pid, final AdapterCallback adapterCallback, final String zoneId,
			final ViewGroup nativeAdContainer) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(pid);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The load is reported before show is attempted, so the callback learns of the
				// load even when showing does nothing.
				adapterCallback.onAdLoad("AdmobInterstitial", zoneId);
				onAdShow();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adapterCallback.onAdFaild("AdmobInterstitial", nativeAdContainer, zoneId);
			}

			@Override
			public void onAdOpened() {
				// Shown is reported when the ad actually opens, not when show() is called.
				adapterCallback.onAdShow();
			}

			@Override
			public void onAdLeftApplication() {
				adapterCallback.onClick();
			}

			@Override
			public void onAdClosed() {
				adapterCallback.onAdClose();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
