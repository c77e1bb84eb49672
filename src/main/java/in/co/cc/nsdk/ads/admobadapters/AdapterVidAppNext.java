/*
 * Wraps an AppNext RewardedVideo as a rewarded-video mediation adapter. initialize builds the
 * video object for the placement named in the server bundle, hooks its load, open, click, close,
 * error and video-ended callbacks, and reports success at once. loadAd and showVideo then drive
 * that same object, so both do nothing until initialize has run. Each SDK callback is re-posted to
 * the UI thread of the stored context, which must therefore be an Activity. There it is forwarded
 * to the mediation listener and recorded with AdTracker under the "video" and "appnext" keys.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.DebugConfig;

public class AdapterVidAppNext implements MediationRewardedVideoAdAdapter {

	/**
	 * Created by each initialize call and null before it, which is what loadAd and showVideo test
	 * for.
	 */
	private RewardedVideo rewarded_ad;
	/**
	 * Reported by isInitialized; it turns true only after every callback has been attached.
	 */
	private boolean isInitialized = false;
	MediationRewardedVideoAdListener mediationRewardedVideoAdListener;

	/**
	 * Kept so the callbacks can reach the Activity whose UI thread they post to.
	 */
	private Context my_context;

	public Context getMy_context() {
		return my_context;
	}

	private void MYLOG(String s) {
		if (DebugConfig.enabled) {
			Log.e(getClass().getCanonicalName(), s);
		}
	}

	@Override
	public void initialize(Context context,
			MediationAdRequest mediationAdRequest, String string,
			MediationRewardedVideoAdListener mrval, Bundle bundle,
			Bundle bundle1) {
		MYLOG("initialize");

		this.my_context = context;

		AdTracker.getInstance().track("video", "appnext", "init", "");
		this.mediationRewardedVideoAdListener = mrval;
		// The placement id is the "parameter" entry of the server-side bundle; a second initialize
		// replaces the previous video object and its callbacks.
		String placementID = bundle.getString("parameter");
		this.isInitialized = false;
		this.rewarded_ad = new RewardedVideo(my_context,
                placementID);
		this.rewarded_ad.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded(String placementId) {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onAdLoaded");
						mediationRewardedVideoAdListener
								.onAdLoaded(AdapterVidAppNext.this);
						AdTracker.getInstance().track("video", "appnext",
								"cache", "");
					}
				});
			}
		});
		this.rewarded_ad.setOnAdOpenedCallback(new OnAdOpened() {
			@Override
			public void adOpened() {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onAdOpened");
						mediationRewardedVideoAdListener
								.onAdOpened(AdapterVidAppNext.this);
						AdTracker.getInstance().track("video", "appnext",
								"open", "");
					}
				});
			}
		});
		this.rewarded_ad.setOnAdClickedCallback(new OnAdClicked() {
			@Override
			public void adClicked() {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onAdClicked");
						mediationRewardedVideoAdListener
								.onAdClicked(AdapterVidAppNext.this);
						AdTracker.getInstance().track("video", "appnext",
								"click", "");
					}
				});
			}
		});
		this.rewarded_ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onAdClosed");
						mediationRewardedVideoAdListener
								.onAdClosed(AdapterVidAppNext.this);
						AdTracker.getInstance().track("video", "appnext",
								"close", "");
					}
				});
			}
		});

		// Every SDK error is reported as a load failure with error code 0; the SDK's message
		// reaches only the log and the tracker.
		this.rewarded_ad.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(final String s) {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onAdFailedToLoad=>" + s);
						mediationRewardedVideoAdListener
								.onAdFailedToLoad(AdapterVidAppNext.this, 0);
						AdTracker.getInstance().track("video", "appnext",
								"error", "" + s);
					}
				});
			}
		});

		// The reward is granted when playback ends, with a null reward item, so the mediation
		// layer gets no type or amount from this adapter.
		this.rewarded_ad.setOnVideoEndedCallback(new OnVideoEnded() {
			@Override
			public void videoEnded() {
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MYLOG("onRewarded");
						mediationRewardedVideoAdListener.onRewarded(
								AdapterVidAppNext.this, null);
						AdTracker.getInstance().track("video", "appnext",
								"rewarded", "");
					}
				});
			}
		});

		// Success is reported synchronously, before any ad is requested, so initialization never
		// waits on or fails from network work.
		this.isInitialized = true;
		this.mediationRewardedVideoAdListener.onInitializationSucceeded(this);

	}

	@Override
	public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle,
                       Bundle bundle1) {
		MYLOG("loadAd");
		if (this.rewarded_ad != null) {
			AdTracker.getInstance().track("video", "appnext", "request", "");
			this.rewarded_ad.loadAd();
		}
	}

	@Override
	public void showVideo() {
		MYLOG("showVideo");
		// With no cached ad the call returns silently, so the listener gets no callback for a show
		// attempt made too early.
		if (this.rewarded_ad != null && this.rewarded_ad.isAdLoaded()) {
			AdTracker.getInstance().track("video", "appnext", "show", "");
			this.rewarded_ad.showAd();
		}
	}

	@Override
	public boolean isInitialized() {
		MYLOG("isInitialized");
		return this.isInitialized;
	}

	/**
	 * Lifecycle hooks only log; the video object is never paused, resumed or released here.
	 */
	@Override
	public void onDestroy() {
		MYLOG("onDestroy");
	}

	@Override
	public void onPause() {
		MYLOG("onPause");
	}

	@Override
	public void onResume() {
		MYLOG("onResume");
	}

}
