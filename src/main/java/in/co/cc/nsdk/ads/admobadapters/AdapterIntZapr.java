/*
 * Serves AdMob custom-event interstitials from the Zapr SDK. Each request starts Zapr once per
 * process, builds one ZaprInterstitialAd per adapter pointed at ZAPR_AD_SERVER_URL with data as
 * its ad unit id, and asks it to load. Zapr's load, show, click, close and failure events are
 * passed on to the AdMob listener and to AdTracker, while showInterstitial and onDestroy hand off
 * to the same ad object.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.ads.AdTracker;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DebugConfig;

public class AdapterIntZapr implements CustomEventInterstitial{

	/* The Zapr display ad server the ads are asked from. */
	public static String ZAPR_AD_SERVER_URL = "https://adserver.example/display";

	/**
	 * Created on the first request and kept for the adapter's lifetime.
	 */
	ZaprInterstitialAd mZaprInterstitialAd = null;
	/**
	 * Set when an ad loads; cleared before each load and on close or failure.
	 */
	private boolean isAdLoaded = false;

	private Context my_context;
	
	public Context getMy_context() {
		return my_context;
	}

	private void MYLOG(String msg) {
		if (DebugConfig.enabled) {
			Log.e(getClass().getCanonicalName(), msg);
		}
	}
	
	@Override
	public void requestInterstitialAd(final Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			String data, MediationAdRequest med_request, Bundle arg3) {
		
		AdTracker.getInstance().track("interstitial","zapr","request","");

		// AdTracker's flag makes Zapr.start run once per process, with permission requests turned
		// off and the AppActivity singleton passed in.
		if(!AdTracker.getInstance().isZaprInitialized()){

			Zapr.setRequestForPermissionsEnabled(false);
			Zapr.start(
					AppActivity.getInstance()
			);

			AdTracker.getInstance().setZaprInitialized(true);
		}

		// Built once per adapter. The listener captures the first request's
		// customEventInterstitialListener, so later requests on this instance report to that
		// listener.
		if (mZaprInterstitialAd == null) {
			// Uses the AppActivity singleton rather than the request's context.
			mZaprInterstitialAd = new ZaprInterstitialAd(AppActivity.getInstance());
			mZaprInterstitialAd.setInterstitialAdBackgroundColor(0x10FFFFFF);
			mZaprInterstitialAd.setTestModeEnabled(false);
			mZaprInterstitialAd.setRequestForPermissionsEnabled(false);

			ZaprInterstitialAdEventListener listener = new ZaprInterstitialAdEventListener() {
				@Override
				public void onInterstitialAdLoaded() {
					MYLOG("onInterstitialAdLoaded");
					AdTracker.getInstance().track("interstitial","zapr","cache","");
					isAdLoaded = true;
					customEventInterstitialListener.onAdLoaded();
				}
				
				@Override
				public void onInterstitialAdShown() {
					MYLOG("onAdShown");
					customEventInterstitialListener.onAdOpened();
					AdTracker.getInstance().track("interstitial","zapr","show","");
				}
				
				@Override
				public void onInterstitialAdClicked() {
					MYLOG("onAdClicked");
					customEventInterstitialListener.onAdClicked();
					AdTracker.getInstance().track("interstitial","zapr","click","");
				}
				
				@Override
				public void onInterstitialAdClosed() {
					MYLOG("onAdClosed");
					isAdLoaded = false;
					customEventInterstitialListener.onAdClosed();
					AdTracker.getInstance().track("interstitial","zapr","close","");
				}
				
				@Override
				public void onFailedToLoadInterstitialAd(int error, String msg) {
					MYLOG("onAdFailed=>" + msg);
					isAdLoaded = false;
					// Zapr's error code is passed on to AdMob unchanged.
					customEventInterstitialListener.onAdFailedToLoad(error);
					AdTracker.getInstance().track("interstitial","zapr","error",""+msg);
				}
			};

			mZaprInterstitialAd.setInterstitialAdEventListener(listener);
			// The whole data string is the ad unit id; unlike the other adapters, nothing here
			// splits it on commas.
			mZaprInterstitialAd.setAdUnitId(data);
			mZaprInterstitialAd.setAdServerUrl(ZAPR_AD_SERVER_URL);
		}

		isAdLoaded = false;
		
		// The object always exists by now, so every request, first or repeat, starts a new load.
		if (mZaprInterstitialAd != null) {
			mZaprInterstitialAd.loadInterstitialAd();
		}
	}
	
	@Override
	public void showInterstitial() {
		// Without an earlier request there is no ad object and the call does nothing.
		if (mZaprInterstitialAd != null) {
			mZaprInterstitialAd.showInterstitialAd();
		}
	}
	
	@Override
	public void onDestroy() {
		// Destroys the single ad object, if one was created.
		if (mZaprInterstitialAd != null) {
    		mZaprInterstitialAd.destroy();
    	}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	
	
}
