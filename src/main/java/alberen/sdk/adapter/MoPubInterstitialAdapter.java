/*
 * Loads a MoPub interstitial and shows it as soon as it is ready. MoPub's events are passed to the
 * AdapterCallback given to onLoad, and the interstitial is destroyed once dismissed.
 */
package alberen.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.alberen.sdkadapter.CallBackAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Mediation adapter for a MoPub interstitial, reporting to the AdapterCallback. MoPub needs an
 * Activity; any other context counts as a failed load.
 */
public class MoPubInterstitialAdapter implements CallBackAdapter.AdapterCallbackListener {
	/**
	 * Created in onLoad and read by onAdShow; it stays unchanged when onLoad rejects the context.
	 */
	MoPubInterstitial interstitial;

	@Override
	public void onAdShow() {
		// isReady keeps show from running before onLoad or before the load has finished.
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
		}
	}

	@Override
	public void onLoad(Context context, String pid, final AdapterCallback adapterCallback, final String zoneId,
			final ViewGroup nativeAdContainer) {
		// The failure is reported synchronously, inside onLoad, before any MoPub object exists.
		if (!(context instanceof Activity)) {
			adapterCallback.onAdFaild("MoPubInterstitial", nativeAdContainer, zoneId);
			return;
		}
		interstitial = new MoPubInterstitial((Activity) context, pid);
		interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
			public void onInterstitialLoaded(MoPubInterstitial ad) {
				// The load is reported before show is attempted.
				adapterCallback.onAdLoad("MoPubInterstitial", zoneId);
				onAdShow();
			}

			public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
				adapterCallback.onAdFaild("MoPubInterstitial", nativeAdContainer, zoneId);
			}

			public void onInterstitialShown(MoPubInterstitial ad) {
				adapterCallback.onAdShow();
			}

			public void onInterstitialClicked(MoPubInterstitial ad) {
				adapterCallback.onClick();
			}

			public void onInterstitialDismissed(MoPubInterstitial ad) {
				adapterCallback.onAdClose();
				// Close is reported first, then the interstitial is released.
				interstitial.destroy();
			}
		});
		interstitial.load();
	}
}
