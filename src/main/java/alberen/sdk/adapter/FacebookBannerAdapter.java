/*
 * Loads a 50 dp high Audience Network banner for the placement in pid into the container. Load,
 * failure, click and impression are reported to a fresh AdapterCallback.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Mediation adapter for a Facebook Audience Network banner placed in the host's container.
 */
public class FacebookBannerAdapter {

	public void showFbBanner(Context context, String pid, final ViewGroup container, String extra, final String zoneId) {
		final AdapterCallback adapterCallback = new AdapterCallback();
		final AdView adView = new AdView(context, pid, AdSize.BANNER_HEIGHT_50);
		adView.setAdListener(new AdListener() {
			public void onAdLoaded(Ad ad) {
				// Old content is removed only after the banner loads, so a failure leaves the
				// container as it was.
				container.removeAllViews();
				container.addView(adView);
				adapterCallback.onAdLoad(adView, "FacebookBanner", zoneId);
			}

			public void onError(Ad ad, AdError adError) {
				adapterCallback.onAdFaild("FacebookBanner", container, zoneId);
			}

			public void onAdClicked(Ad ad) {
				adapterCallback.onClick();
			}

			public void onLoggingImpression(Ad ad) {
				// Shown is reported at the SDK's impression log, which can come later than the
				// load.
				adapterCallback.onAdShow();
			}
		});
		adView.loadAd();
	}
}
