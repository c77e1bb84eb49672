/*
 * Loads a MoPub banner for the ad unit in pid and places it in the container once loaded. Load,
 * failure, click and collapse are reported to a fresh AdapterCallback.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alberen.sdkadapter.AdapterCallback;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Mediation adapter for a MoPub banner placed in the host's container.
 */
public class MoPubBannerAdapter {

	public void showMoPubBanner(Context context, String pid, final ViewGroup container, String extra, final String zoneId) {
		final AdapterCallback adapterCallback = new AdapterCallback();
		final MoPubView moPubView = new MoPubView(context);
		moPubView.setAdUnitId(pid);
		moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			public void onBannerLoaded(MoPubView banner) {
				// The container's views are replaced only on success; a failed load leaves them in
				// place.
				container.removeAllViews();
				container.addView(moPubView);
				adapterCallback.onAdLoad(moPubView, "MoPubBanner", zoneId);
			}

			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				adapterCallback.onAdFaild("MoPubBanner", container, zoneId);
			}

			public void onBannerClicked(MoPubView banner) {
				adapterCallback.onClick();
			}

			// Expansion is not reported; only the collapse that follows reaches the callback, as a
			// close.
			public void onBannerExpanded(MoPubView banner) {
			}

			public void onBannerCollapsed(MoPubView banner) {
				adapterCallback.onAdClose();
			}
		});
		moPubView.loadAd();
	}
}
