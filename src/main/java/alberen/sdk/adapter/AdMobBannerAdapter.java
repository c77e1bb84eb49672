/*
 * Loads an AdMob banner for the given ad unit and reports the outcome to a fresh AdapterCallback.
 * On load, the banner replaces the container's old views; on failure, the container is handed back
 * untouched. Leaving the app is reported as a click.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Mediation adapter for an AdMob banner placed in the host's container.
 */
public class AdMobBannerAdapter {

	public void showAdmobBanner(Context context, String pid, final ViewGroup container, String extra, final String zoneId) {
		final AdapterCallback adapterCallback = new AdapterCallback();
		final AdView adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(pid);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The container is cleared only once a banner is ready, so its previous content
				// stays visible while loading and after a failure.
				container.removeAllViews();
				container.addView(adView);
				adapterCallback.onAdLoad(adView, "AdmobBanner", zoneId);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adapterCallback.onAdFaild("AdmobBanner", container, zoneId);
			}

			@Override
			public void onAdLeftApplication() {
				adapterCallback.onClick();
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}
}
