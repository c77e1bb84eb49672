/*
 * Plays a video ad from an IMA ad tag as a rewarded-video mediation adapter. initialize only
 * stores the listener, the Activity and the unit id, then reports success. Each loadAd runs
 * test_request, which builds a fresh AdsLoader, a hidden full-screen container and an ads request,
 * then waits for an AdsManager. The LOADED event sets isAdLoaded, which test_show needs before it
 * reveals the container and starts playback; ALL_ADS_COMPLETED grants the reward and closes the
 * ad. A shared "isdfpvidon" preference is raised when the ad takes over content, and cleared on
 * loads, errors and completion.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DebugConfig;
import org.cocos2dx.cpp.Prefs;

public class AdapterVidDfp implements MediationRewardedVideoAdAdapter {

	MediationRewardedVideoAdListener mediationRewardedVideoAdListener;
	private Context my_context;
	Activity act;

	private ImaSdkFactory mSdkFactory;
	private AdsLoader mAdsLoader;
	private AdsManager mAdsManager;
	/**
	 * True from the AdsManager LOADED event until an error or a new request; it also decides
	 * whether a manager error counts as a close or as a load failure.
	 */
	private boolean isAdLoaded = false;
	/**
	 * Full-screen layer the ad renders into; it is added to the AppActivity content and made
	 * visible only for playback.
	 */
	private ViewGroup mAdUiContainer;
	/**
	 * Set only when an AdsManager loads, so isInitialized returns false after initialize even
	 * though success was already reported.
	 */
	boolean isInitialized = false;
	String unitId = "";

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
		AdTracker.getInstance().track("video", "dfp", "init", "");
		this.isInitialized = false;
		this.my_context = context;
		isAdLoaded = false;
		this.mediationRewardedVideoAdListener = mrval;
		this.unitId = bundle.getString("parameter");
		// AdsLoader creation and the preference writes later use this Activity, so the context
		// passed in must be one.
		act = (Activity) context;

		mediationRewardedVideoAdListener.onInitializationSucceeded(this);

	}

	@Override
	public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle,
			Bundle bundle1) {
		MYLOG("loadAd");
		AdTracker.getInstance().track("video", "dfp", "request", "");
		// Cleared before the request so that a show call made before the next LOADED event does
		// nothing.
		this.isAdLoaded = false;
		test_request();
	}

	@Override
	public void showVideo() {
		MYLOG("showVideo");
		AdTracker.getInstance().track("video", "dfp", "show", "");
		test_show();
	}

	@Override
	public boolean isInitialized() {
		MYLOG("isInitialized");
		return this.isInitialized;
	}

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

	/**
	 * Every call creates a new AdsLoader and display container; the listeners are attached before
	 * requestAds so no load or error event arrives unhandled.
	 */
	public void test_request() {

		mSdkFactory = ImaSdkFactory.getInstance();
		mAdsLoader = mSdkFactory.createAdsLoader(act);

		mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
			@Override
			public void onAdError(AdErrorEvent adErrorEvent) {
				// Loader errors come before any AdsManager exists, so they are always reported as
				// load failures with code 0.
				resetDfpVidFlag();
				AdapterVidDfp.this.isAdLoaded = false;
				AdapterVidDfp.this.mediationRewardedVideoAdListener
						.onAdFailedToLoad(AdapterVidDfp.this, 0);
				AdTracker.getInstance().track("video", "dfp", "error",
						"" + adErrorEvent.getError().getMessage());
			}
		});

		mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
			@Override
			public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
				resetDfpVidFlag();
				// Ads were successfully loaded, so get the AdsManager instance.
				// AdsManager has events for ad playback and errors.

				AdapterVidDfp.this.isInitialized = true;

				mAdsManager = adsManagerLoadedEvent.getAdsManager();

				// Attach event and error event listeners.
				mAdsManager
						.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
							@Override
							public void onAdError(AdErrorEvent event) {
								MYLOG("onAdError Event: ");
								resetDfpVidFlag();
								// An error after LOADED means playback broke, so the container is
								// hidden and the ad reported closed; before LOADED the same error
								// is a load failure.
								if (isAdLoaded) {
									isAdLoaded = false;
									mAdUiContainer.setVisibility(View.GONE);
									mediationRewardedVideoAdListener
											.onAdClosed(AdapterVidDfp.this);
								} else {
									mediationRewardedVideoAdListener
											.onAdFailedToLoad(AdapterVidDfp.this, 0);
								}
								AdTracker.getInstance().track(
										"video",
										"dfp",
										"error",
										"" + event.getError().getMessage());
							}
						});

				mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
					@Override
					public void onAdEvent(AdEvent adEvent) {
						switch (adEvent.getType()) {
						// Only the listener call is posted to the UI thread; the flag reset and
						// the tracker call run on the thread delivering the event.
						case LOADED:
							isAdLoaded = true;
							resetDfpVidFlag();
							((Activity) getMy_context())
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mediationRewardedVideoAdListener
													.onAdLoaded(AdapterVidDfp.this);
										}
									});
							AdTracker.getInstance().track("video", "dfp",
									"cache", "");
							break;
						case CONTENT_PAUSE_REQUESTED:
							// AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED is
							// fired
							// immediately before a video ad is played.

							((Activity) getMy_context())
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The shared flag is raised only here, marking that
											// the ad now holds the screen.
											enableDfpVidFlag();
											mediationRewardedVideoAdListener
													.onVideoStarted(AdapterVidDfp.this);
										}
									});

							break;
						case ALL_ADS_COMPLETED:
							// AdEvent.AdEventType.ALL_ADS_COMPLETED is fired
							// when
							// all the ads
							// for a response have been played.
							resetDfpVidFlag();
							// The reward, with a null item, is sent before the close so the
							// listener learns the user earned it before the ad goes away.
							mAdUiContainer.setVisibility(View.GONE);
							mediationRewardedVideoAdListener.onRewarded(
									AdapterVidDfp.this, null);
							mediationRewardedVideoAdListener
									.onAdClosed(AdapterVidDfp.this);

							break;
						default:
							break;
						}
						// Every event type, handled or not, is tracked by the string form of the
						// event.
						AdTracker.getInstance().track("video", "dfp",
								"adEvent:" + adEvent, "");
						MYLOG("onAdEvent Event: " + adEvent.getType());
					}

				});
				// init() is what leads to the LOADED event handled above; without it isAdLoaded
				// never turns true.
				mAdsManager.init();
			}
		});


		// A container left from an earlier request is detached first, so repeated loads do not
		// stack full-screen layers.
		if (mAdUiContainer != null) {
			ViewGroup parent = (ViewGroup) mAdUiContainer.getParent();
			parent.removeView(mAdUiContainer);
		}
		// The new container fills the screen but starts out GONE so it does not cover the game
		// until test_show.
		mAdUiContainer = new RelativeLayout(AppActivity.getInstance());
		LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		AppActivity.getInstance().addContentView(mAdUiContainer, rlParams);
		mAdUiContainer.setVisibility(View.GONE);
		this.isAdLoaded = false;

		// The ad tag URL is read from preferences under "dfp_vast_url", and a built-in template is
		// used when none is stored.
		String adTagUrl = Prefs
				.getString(act, "dfp_vast_url",
						"https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/NETWORK_CODE/AD_UNIT_ID&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]");

		// Create an AdDisplayContainer.
		AdDisplayContainer adDisplayContainer = mSdkFactory
				.createAdDisplayContainer();
		adDisplayContainer.setAdContainer(mAdUiContainer);

		// Create the ads request.
		AdsRequest request = mSdkFactory.createAdsRequest();
		request.setAdTagUrl(adTagUrl);


		request.setAdDisplayContainer(adDisplayContainer);

		mAdsLoader.requestAds(request);
	}

	/**
	 * Both flag helpers write the shared "isdfpvidon" preference through act, so they depend on
	 * initialize having run.
	 */
	private void resetDfpVidFlag() {
		Prefs.putBoolean(act, "isdfpvidon", false);
		DebugConfig.log("resetDfpVidFlag");
	}

	private void enableDfpVidFlag() {
		Prefs.putBoolean(act, "isdfpvidon", true);
		DebugConfig.log("enableDfpVidFlag");
	}

	public void test_show() {

		// Without a loaded ad the call does nothing and no listener callback fires.
		if (isAdLoaded) {
			AdTracker.getInstance().track("video", "dfp", "show", "");
			mAdUiContainer.setVisibility(View.VISIBLE);
			mAdsManager.start();
		}
	}
}
