/*
 * Bridges an external rewarded-video SDK to the mediation rewarded-video adapter. initialize hands
 * one anonymous callback object to the SDK instance, then calls initRewardedVideo with the app key
 * from the server bundle and the device's ANDROID_ID. Init success or failure, availability
 * changes, open, close, start and reward are all reported back through that callback object. Most
 * callbacks re-post their listener call to the UI thread of the stored context, which must be an
 * Activity. loadAd does no work, since readiness arrives as availability changes, while showVideo,
 * onPause and onResume pass straight to the SDK.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.supersonic.b.c.g;
import com.supersonic.b.d.i;
import com.supersonic.b.e.n;
import com.supersonic.b.e.p;
import com.supersonic.b.e.q;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.DebugConfig;

public class AdapterVidIronsrc implements MediationRewardedVideoAdAdapter {

	private p mSupersonicInstance;
	private Context my_context;
	/**
	 * Written only on the UI thread by the init callbacks, so isInitialized stays false until the
	 * SDK answers initRewardedVideo.
	 */
	private boolean isInit = false;
	/**
	 * Static, so one value is shared by every instance of this adapter.
	 */
	private static i mPlacement = null;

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
		this.isInit = false;
		AdTracker.getInstance().track("video", "ironsrc", "init", "");

		// Held in a final local so the callbacks reach the listener of this initialize call; no
		// field keeps it.
		final MediationRewardedVideoAdListener mediationRewardedVideoAdListener = mrval;

		final String appKey = bundle.getString("parameter");

		mSupersonicInstance = q.a();

		mSupersonicInstance.a(new n() {
			// Rewarded Video

			@Override
			public void onRewardedVideoInitSuccess() {
				MYLOG("onRewardedVideoInitSuccess");
				AdTracker.getInstance().track("video", "ironsrc", "initsuccess",
						"");
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Setting the flag and reporting success in one UI-thread task keeps
						// isInitialized in step with what the listener has been told.
						AdapterVidIronsrc.this.isInit = true;
						mediationRewardedVideoAdListener
								.onInitializationSucceeded(AdapterVidIronsrc.this);
					}
				});
			}

			@Override
			public void onRewardedVideoInitFail(g supersonicError) {
				AdTracker.getInstance().track("video", "ironsrc", "initfailed",
						"");
				MYLOG("onRewardedVideoInitFail supersonicError="
						+ supersonicError.toString());
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdapterVidIronsrc.this.isInit = false;
						// Failure is reported with error code 0; the SDK's error object reaches
						// only the log.
						mediationRewardedVideoAdListener
								.onInitializationFailed(
										AdapterVidIronsrc.this, 0);
					}
				});
			}

			@Override
			public void onRewardedVideoAdOpened() {
				MYLOG("onRewardedVideoAdOpened");
				AdTracker.getInstance().track("video", "ironsrc", "open", "");
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mediationRewardedVideoAdListener
								.onAdOpened(AdapterVidIronsrc.this);
					}
				});
			}

			@Override
			public void onRewardedVideoAdClosed() {
				MYLOG("onRewardedVideoAdClosed");
				AdTracker.getInstance().track("video", "ironsrc", "close", "");
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any reward still stored is passed on when the ad closes.
						if (mPlacement != null) {
							// Cleared before the reward is sent, so a later close cannot grant the
							// same stored reward twice.
							mPlacement = null;
							mediationRewardedVideoAdListener.onRewarded(
									AdapterVidIronsrc.this, null);
						}
						mediationRewardedVideoAdListener
								.onAdClosed(AdapterVidIronsrc.this);
					}
				});
			}

			@Override
			public void onVideoAvailabilityChanged(final boolean b) {
				MYLOG("onVideoAvailabilityChanged b=" + b);
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Availability doubles as the load result: true is reported as a loaded
						// ad, false as a failed load with code 0, and either can repeat as
						// availability changes.
						if (b) {
							mediationRewardedVideoAdListener
									.onAdLoaded(AdapterVidIronsrc.this);
							AdTracker.getInstance().track("video", "ironsrc",
									"cache", "");
						} else {
							mediationRewardedVideoAdListener
									.onAdFailedToLoad(AdapterVidIronsrc.this, 0);
							AdTracker.getInstance().track("video", "ironsrc",
									"error", "");
						}
					}
				});
			}

			// A start is forwarded to the listener as a video start, while onVideoEnd below is
			// only logged and tracked.
			public void onVideoStart() {
				MYLOG("onVideoStart");
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mediationRewardedVideoAdListener
								.onVideoStarted(AdapterVidIronsrc.this);
					}
				});
				AdTracker.getInstance().track("video", "ironsrc", "start", "");
			}

			public void onVideoEnd() {
				MYLOG("onVideoEnd");
				AdTracker.getInstance().track("video", "ironsrc", "end", "");
			};

			@Override
			public void onRewardedVideoAdRewarded(i placement) {
				MYLOG("onRewardedVideoAdRewarded placement="
						+ placement.toString());
				// The reward is granted to this ad's listener on the UI thread.
				((Activity) getMy_context()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mediationRewardedVideoAdListener.onRewarded(
								AdapterVidIronsrc.this, null);
					}
				});
				AdTracker.getInstance().track("video", "ironsrc", "rewarded",
						"");

			}

			// A show failure is only logged and tracked; the mediation listener gets no callback
			// for it.
			@Override
			public void onRewardedVideoShowFail(g supersonicError) {
				MYLOG("onRewardedVideoShowFail");
				AdTracker.getInstance().track("video", "ironsrc", "error",
						"" + supersonicError.b());
			}

		});

		String android_id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		mSupersonicInstance.initRewardedVideo((Activity) context, appKey,
				android_id);
	}

	/**
	 * Nothing is requested here; ads become ready through onVideoAvailabilityChanged once
	 * initialization has run.
	 */
	@Override
	public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle1) {
		MYLOG("loadAd");
	}

	@Override
	public void showVideo() {
		MYLOG("showVideo");
		AdTracker.getInstance().track("video", "ironsrc", "show", "");
		// Relies on initialize having run, since mSupersonicInstance is set only there;
		// availability is not checked first.
		mSupersonicInstance.showRewardedVideo();
	}

	@Override
	public boolean isInitialized() {
		MYLOG("isInitialized");
		return this.isInit;
	}

	@Override
	public void onDestroy() {
		MYLOG("onDestroy");
	}

	@Override
	public void onPause() {
		MYLOG("onPause");
		// Pause and resume are forwarded with the stored context cast to an Activity.
		mSupersonicInstance.onPause((Activity) getMy_context());
	}

	@Override
	public void onResume() {
		MYLOG("onResume");
		mSupersonicInstance.onResume((Activity) getMy_context());

	}

}
