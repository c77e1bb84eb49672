/*
 * Connects AdMob interstitial requests to Tellalin ads through AdManager's shared listener list.
 * The first request on an adapter registers a listener and, once per process, initialises
 * AdManager with the comma-split data. The listener's onInitialized callback builds the ad config
 * and starts caching. Later requests re-cache directly. AdManager's load, show, click, close and
 * error events are passed on to the AdMob listener and to AdTracker. showInterstitial depends on
 * the config made during initialisation.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.TellalinManager;
import com.app.pokktsdk.enums.AdFormat;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import in.co.cc.nsdk.ads.AdTracker;
import in.co.cc.nsdk.ads.AdEventListener;
import in.co.cc.nsdk.ads.AdManager;

import org.cocos2dx.cpp.DebugConfig;

/**
 * AdMob custom-event interstitial backed by Tellalin through AdManager. Ads can be cached only after
 * AdManager reports it is initialised.
 */
public class AdapterIntTellalin implements CustomEventInterstitial {

	/**
	 * Built in onInitialized and null until then; caching and showing both use it.
	 */
	private AdConfig intAdConfig;
	private Context my_context;
	private CustomEventInterstitialListener customEventInterstitialListener;
	private AdEventListener adEventListener;
	public Context getMy_context() {
		return my_context;
	}
	/**
	 * All three flags start false. isAdLoaded is cleared before each cache attempt and set in
	 * onAdLoaded.
	 */
	boolean isTellalinInitialized = false,isAdLoaded = false,isDelegateInitialised = false;
	
	private void MYLOG(String msg) {
		if (DebugConfig.enabled) {
			Log.e(getClass().getCanonicalName(), msg);
		}
	}
	@Override
	public void requestInterstitialAd(Context context,	final CustomEventInterstitialListener customEventInterstitialListener, String data, MediationAdRequest adRequest,Bundle bundle) {
		my_context = context;
		this.customEventInterstitialListener = customEventInterstitialListener;
		AdTracker.getInstance().track("interstitial","tellalin","request","");
		// The listener is added to AdManager once per adapter instance and removed in onDestroy;
		// isTellalinInitialized is set only by its onInitialized callback, and until then
		// loadInterstitial does nothing.
		if(!isDelegateInitialised){
			isDelegateInitialised = true;
			AdManager.getInstance().addListener(adEventListener = new AdEventListener() {

				@Override
				public void onInitialized(boolean is_initialize, String pub_id) {
					if(is_initialize){
						isTellalinInitialized = true;
						// Ads use the "screen" config with skipping disallowed, a default skip
						// time of 10, the back button disabled and the interstitial format.
						intAdConfig = new AdConfig("screen", true);
						intAdConfig.setShouldAllowSkip(false);
						intAdConfig.setDefaultSkipTime(10);
						intAdConfig.setBackButtonDisabled(true);
						intAdConfig.setAdFormat(AdFormat.INTERSTITIAL);
						loadInterstitial();
					}
					// Tracked whether init succeeds or fails. On failure nothing reaches AdMob,
					// and every later loadInterstitial on this adapter still does nothing.
					AdTracker.getInstance().track("interstitial","tellalin","initialize",""+is_initialize+","+pub_id);
					MYLOG("onInitialized=>" + is_initialize + "," + pub_id);
				}

				// Custom events are ignored.
				@Override
				public void onCustomEvent(String input, String output) {

				}

				@Override
				public void onAdClosed() {
					MYLOG("onAdClosed");
					AdapterIntTellalin.this.customEventInterstitialListener.onAdClosed();
					AdTracker.getInstance().track("interstitial","tellalin","close","");
				}

				@Override
				public void onAdShown() {
					MYLOG("onAdShown");
					AdapterIntTellalin.this.customEventInterstitialListener.onAdOpened();
					AdTracker.getInstance().track("interstitial","tellalin","show","");
				}

				public void onAdClicked() {
					MYLOG("onAdClicked");
					AdapterIntTellalin.this.customEventInterstitialListener.onAdClicked();
					AdTracker.getInstance().track("interstitial","tellalin","click","");
				}

				@Override
				public void onAdLoaded() {
					isAdLoaded = true;
					AdapterIntTellalin.this.customEventInterstitialListener.onAdLoaded();
					MYLOG("onAdLoaded");
					AdTracker.getInstance().track("interstitial","tellalin","cache","");
				}
				public void onAdRequested() {
					MYLOG("onAdRequested");
				}
				@Override
				public void onError(String reason) {
					// Every Tellalin error becomes AdMob failure code 0; the reason goes only to
					// the log and the tracker.
					AdapterIntTellalin.this.customEventInterstitialListener.onAdFailedToLoad(0);
					MYLOG("onError=>" + reason);
					AdTracker.getInstance().track("interstitial","tellalin","error",""+reason);
				}
				@Override
				public void onAdRewarded() {
					// A reward is only logged and tracked; nothing is sent to AdMob.
					MYLOG("onAdRewarded");
					AdTracker.getInstance().track("interstitial","tellalin","rewarded","");
				}
			});

			// Init with the comma-split data array runs once per process, guarded by AdTracker's
			// flag. An adapter created after that registers its listener but doesn't call init
			// itself.
			if(!AdTracker.getInstance().isTellalinInitialized()){
				String[] datArray = data.split(",");
				AdManager.getInstance().init((Activity)my_context, datArray,false);
				AdTracker.getInstance().setTellalinInitialized(true);
			}
		} else {
			// A repeated request on this adapter caches again; the first one caches from the
			// init callback.
			loadInterstitial();
		}
	}
	
	/**
	 * cacheAd is skipped until initialisation succeeds; the result comes back through onAdLoaded
	 * or onError.
	 */
	private void loadInterstitial(){
		isAdLoaded = false;
		if(isTellalinInitialized){
			TellalinManager.cacheAd(getMy_context(), intAdConfig);	
		}
	}

	@Override
	public void onDestroy() {
		// Takes this adapter's listener off AdManager, so events stop reaching its AdMob listener.
		AdManager.getInstance().removeListener(adEventListener);
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void showInterstitial() {
		// Shows with the context from the latest request and the config built at init; open and
		// close come back through onAdShown and onAdClosed.
		TellalinManager.showAd(getMy_context(), intAdConfig);		
	}
	
}
