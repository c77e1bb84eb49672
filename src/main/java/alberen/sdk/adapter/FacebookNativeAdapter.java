/*
 * Loads an Audience Network native ad and, once it arrives, builds a white vertical layout of
 * title, body and call-to-action button in code. The layout is swapped into the container and
 * registered with the ad. Load, failure, click and impression go to a fresh AdapterCallback, and
 * the container is passed back on failure.
 */
package alberen.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberen.sdkadapter.AdapterCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Mediation adapter for a Facebook Audience Network native ad, laid out in code (title, body,
 * call-to-action) in the host's container.
 */
public class FacebookNativeAdapter {

	public void showNative(final Context context, final ViewGroup container, String pid, String format, String size,
			final String zoneId, String customType) {
		final AdapterCallback adapterCallback = new AdapterCallback();
		final NativeAd nativeAd = new NativeAd(context, pid);
		nativeAd.setAdListener(new AdListener() {
			public void onAdLoaded(Ad ad) {
				// The views are created only after load, because their texts come from the loaded
				// ad.
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundColor(Color.WHITE);
				TextView title = new TextView(context);
				title.setText(nativeAd.getAdTitle());
				title.setTextColor(Color.BLACK);
				TextView body = new TextView(context);
				body.setText(nativeAd.getAdBody());
				Button action = new Button(context);
				action.setText(nativeAd.getAdCallToAction());
				layout.addView(title);
				layout.addView(body);
				layout.addView(action);
				container.removeAllViews();
				container.addView(layout);
				// Registration makes the whole layout the ad's interactive view, so the SDK tracks
				// taps and impressions on it.
				nativeAd.registerViewForInteraction(layout);
				adapterCallback.onAdLoad(layout, "FacebookNative", zoneId);
			}

			public void onError(Ad ad, AdError adError) {
				adapterCallback.onAdFaild("FacebookNative", container, zoneId);
			}

			public void onAdClicked(Ad ad) {
				adapterCallback.onClick();
			}

			public void onLoggingImpression(Ad ad) {
				// Shown is reported at the impression log, not at load.
				adapterCallback.onAdShow();
			}
		});
		nativeAd.loadAd();
	}
}
