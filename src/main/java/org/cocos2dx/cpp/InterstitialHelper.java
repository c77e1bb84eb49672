/*
 * Chooses and shows interstitial ads from several networks, each given a numbered slot read from
 * preferences. init() records the minimum seconds between ads and starts or preloads the enabled
 * networks it handles. showInterstitial() first calls isInterstitialAdAvailable(), which scans
 * slots round-robin from startAdIndex and stores the first ready one in interstitialAdIndex, then
 * applies the network, per-caller and time-gap checks before dispatching on that slot. The Zapr
 * listener keeps isZaprInterstitialAvailable current, reloads after a close and moves startAdIndex
 * on through updateInterstitialAdIndex().
 */
package org.cocos2dx.cpp;

import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.NordedexAd;

import org.cocos2dx.lib.Cocos2dxHelper;

public class InterstitialHelper {
	static ZaprInterstitialAd mZaprInterstitialAd = null;
	/**
	 * Minimum seconds between shown ads; showInterstitial() multiplies it by 1000 to compare with
	 * the millisecond clock.
	 */
	static int timeGap;
	/**
	 * Zero means no ad has been shown yet, which lets the first request pass the gap check.
	 */
	private static long lastTimeAdShown = 0;
	static String location = "";
	/**
	 * Set true only by onInterstitialAdLoaded and cleared by preLoadingAds() before each new Zapr
	 * load.
	 */
	static boolean isZaprInterstitialAvailable = false;
	public static int INT_AD_INDEX_79 = 1;
	public static int INT_AD_INDEX_VMAX = 2;
	public static int INT_AD_INDEX_ADMOB = 3;
	public static int INT_AD_INDEX_ZAPR = 4;
	public static int MAX_INT_AD_INDEX = 5;
	public static int INT_AD_INDEX_MV = 6;
	/**
	 * Slot picked by the last isInterstitialAdAvailable() call, or INT_NONE when nothing was
	 * ready.
	 */
	public static int interstitialAdIndex = 0;
	public static int startAdIndex = 0;
	public static int INT_NONE = -1;
	// The Zapr display ad server (setting).
	public static String ZAPR_AD_SERVER_URL = "https://adserver.example/display";

	/**
	 * gape is the gap in seconds that showInterstitial() enforces between two ads.
	 */
	public static void init(AppActivity act, int gape) {
		timeGap = gape;
		INT_AD_INDEX_79 = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_79", 0);
		INT_AD_INDEX_ADMOB = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_admob", 1);
		INT_AD_INDEX_ZAPR = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_zapr", 2);
		INT_AD_INDEX_VMAX = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_vmax", 3);
		INT_AD_INDEX_MV = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_mobvista", 4);
		MAX_INT_AD_INDEX = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_max", 5);
		// Reset here and replaced by the next isInterstitialAdAvailable() scan.
		interstitialAdIndex = 0;
		// The scan for a ready network starts at this slot; updateInterstitialAdIndex() moves it
		// past the slot just shown.
		startAdIndex = PrefHelper.getIntegerForKey(
				AppActivity.getInstance(), "intm_index_start", 0);
		if (!MyConstants.IS_INTERSTITIAL_ON())
			return;
		if (MyConstants.IS_ADMOB_INT_ON()) {
			AdMobAdHelper.init(act);
		}
		if (MyConstants.IS_ZAPR_INT_ON()) {
			setupZaprInterstitial();
		}
		if (MyConstants.IS_VMAX_INT_ON()) {
			// Starts the VMAX request; its readiness is checked later through
			// AdHelper.nordedexAds.
			preLoadingAds(INT_AD_INDEX_VMAX);
		}
	}

	/**
	 * Builds the Zapr interstitial and attaches the listener before the first load, so the load
	 * result reaches the listener.
	 */
	private static void setupZaprInterstitial() {
		mZaprInterstitialAd = new ZaprInterstitialAd(AppActivity.getInstance());
		mZaprInterstitialAd.setInterstitialAdBackgroundColor(0x10FFFFFF);
		mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
		mZaprInterstitialAd
				.setInterstitialAdEventListener(new ZaprInterstitialAdEventListener() {

					@Override
					public void onInterstitialAdLoaded() {
						// do here whatever you want when ad is loaded
						MYLOG("Zapr:onInterstitialAdLoaded");
						isZaprInterstitialAvailable = true;
						TdHelper.doEventPostAds("interstitial", "none", "zapr",
								"cache", location);
					}

					// Pauses the activity while the ad covers it; onInterstitialAdClosed resumes
					// it.
					@Override
					public void onInterstitialAdShown() {
						// do here whatever you want when ad is launched
						AppActivity.getInstance().onPause();
						MYLOG("Zapr:onInterstitialAdShown");
						TdHelper.doEventPostAds("interstitial", "none", "zapr",
								"show", location);

					}

					@Override
					public void onInterstitialAdClicked() {
						// do here whatever you want when ad is clicked
						MYLOG("Zapr:onInterstitialAdClicked");
						TdHelper.doEventPostAds("interstitial", "none", "zapr",
								"click", location);
					}

					// Resumes the activity, clears the flag and requests the next ad, then moves
					// startAdIndex past the Zapr slot.
					@Override
					public void onInterstitialAdClosed() {
						// do here whatever you want when ad is closed
						AppActivity.getInstance().onResume();
						MYLOG("Zapr:onInterstitialAdClosed");
						preLoadingAds(INT_AD_INDEX_ZAPR);
						updateInterstitialAdIndex();
						TdHelper.doEventPostAds("interstitial", "none", "zapr",
								"close", location);
					}

					@Override
					public void onFailedToLoadInterstitialAd(int errorCode,
							String errorMessage) {
						// do here whatever you want when failed to load
						MYLOG("Zapr:onFailedToLoadInterstitialAd");
						delayedPreloading(INT_AD_INDEX_ZAPR);
						TdHelper.doEventPostAds("interstitial", "none", "zapr",
								"error", location);
					}
				});
		mZaprInterstitialAd.setAdUnitId("YOUR_ZAPR_INTERSTITIAL_AD_UNIT_ID");
		mZaprInterstitialAd.setAdServerUrl(ZAPR_AD_SERVER_URL);
		// call the method for everytime you want to load an interstitial ad
		preLoadingAds(INT_AD_INDEX_ZAPR);
	}

	public static void onDestroy() {
		if (mZaprInterstitialAd != null)
			mZaprInterstitialAd.destroy();
	}

	public static void MYLOG(String msg) {
		MyConstants.MyDebug("InterstitialHelper", msg);
	}

	/**
	 * With interstitialAdIndex 4 and MAX_INT_AD_INDEX 5 the next scan starts at (4+1)%5 = 0;
	 * INT_NONE leaves the start unchanged.
	 */
	public static void updateInterstitialAdIndex() {
		if (interstitialAdIndex != INT_NONE)
			startAdIndex = (interstitialAdIndex + 1) % MAX_INT_AD_INDEX;
		MYLOG("interstitialAdIndex=" + interstitialAdIndex + " next scan from " + startAdIndex);
	}

	public static void showInterstitial(int calledFrom) {
		// With interstitials switched off, the Cocos2d-x engine is resumed and completion reported
		// straight away.
		if (!MyConstants.IS_INTERSTITIAL_ON()) {
			Cocos2dxHelper.onResume();
			AppActivity.notifyOnAdmCompleted();
			return;
		}
		// This scan also sets interstitialAdIndex, which the dispatch below depends on.
		if (!isInterstitialAdAvailable()) {
			return;
		}
		if (!AppActivity.isNetworkAvailableNow()) {
			return;
		}

		if (!MyConstants.IS_INTERSTITIAL_ON_AT_INDEX(calledFrom))
			return;
		long curr_time = System.currentTimeMillis();
		// With timeGap 30 and the last ad at 100000 ms, requests are refused until 130000 ms.
		if (lastTimeAdShown > 0
				&& curr_time < (lastTimeAdShown + timeGap * 1000)) {
			return;
		}
		// The time is recorded before dispatch, so the gap starts even if the chosen network then
		// shows nothing.
		lastTimeAdShown = curr_time;
		MYLOG("showInterstitial myIntAdIndex " + interstitialAdIndex);
		if (interstitialAdIndex == INT_NONE)
			return;
		if (interstitialAdIndex == INT_AD_INDEX_ADMOB) {
			AdMobAdHelper.showInterstitial();
		} else if (interstitialAdIndex == INT_AD_INDEX_ZAPR) {
			mZaprInterstitialAd.showInterstitialAd();
		} else if (interstitialAdIndex == INT_AD_INDEX_VMAX) {
			if (AdHelper.nordedexAds != null) {
				// A calledFrom of 0 is tagged "start" and any other value "end".
				if (calledFrom == 0)
					location = "start";
				else
					location = "end";
				AppActivity.getInstance().onPause();
				AdHelper.nordedexAds.show();
				
			}
		} else if (interstitialAdIndex == INT_AD_INDEX_79) {
			AlbeRenAdHelper.showAd("interstitial");
		} else if (interstitialAdIndex == INT_AD_INDEX_MV) {
			if (calledFrom == 0)
				location = "start";
			else
				location = "end";
			MobVistaAdHelper.showAd(location);
		}
	}

	/**
	 * Every slot needs the interstitial switch, the network and its own network switch; VMAX also
	 * needs a non-null nordedexAds, and an index matching no slot gives false.
	 */
	public static boolean isGivenInterstitialAdAvailable(int index) {
		boolean isCached = false;
		if (!MyConstants.IS_INTERSTITIAL_ON())
			return isCached;
		if (!AppActivity.isNetworkAvailableNow()) {
			return isCached;
		}
		if (index == INT_AD_INDEX_ADMOB && MyConstants.IS_ADMOB_INT_ON()) {
			isCached = AdMobAdHelper.isReady();
		} else if (index == INT_AD_INDEX_ZAPR && MyConstants.IS_ZAPR_INT_ON()) {
			isCached = isZaprInterstitialAvailable;
		} else if (index == INT_AD_INDEX_79 && MyConstants.IS_79_INT_ON()) {
			isCached = AlbeRenAdHelper.isAdReady("interstitial");
		} else if (index == INT_AD_INDEX_MV && MyConstants.IS_MOBVISTA_INT_ON()) {
			isCached = MobVistaAdHelper.isAdReady();
		} else if (index == INT_AD_INDEX_VMAX && MyConstants.IS_VMAX_INT_ON()
				&& AdHelper.nordedexAds != null) {
			isCached = AdHelper.nordedexAds.isAdReady();
		}
		return isCached;
	}

	public static boolean isInterstitialAdAvailable() {
		boolean status = false;
		String msg = "status: ";
		boolean slotReady = false;
		interstitialAdIndex = INT_NONE;
		// The first ready slot from startAdIndex, wrapping round, wins; debug devices scan every
		// slot to fill the status dialog.
		for (int k = 0; k < MAX_INT_AD_INDEX; k++) {
			// With startAdIndex 3 and MAX_INT_AD_INDEX 5 the slots are checked in the order 3, 4,
			// 0, 1, 2.
			int i = (startAdIndex + k) % MAX_INT_AD_INDEX;
			slotReady = isGivenInterstitialAdAvailable(i);
			if (slotReady && interstitialAdIndex == INT_NONE) {
				interstitialAdIndex = i;
				// Debug devices keep scanning so the status dialog lists every slot; elsewhere the
				// loop stops at the first ready slot before adding it to msg.
				if (!MyConstants.bDebugDevice)
					break;
			}

			if (i == INT_AD_INDEX_ADMOB) {
				msg += " ADMOB=" + slotReady;
			} else if (i == INT_AD_INDEX_ZAPR) {
				msg += " ZAPR=" + slotReady;
			} else if (i == INT_AD_INDEX_VMAX) {
				msg += " VMAX=" + slotReady;
			} else if (i == INT_AD_INDEX_79) {
				msg += " 79=" + slotReady;
			} else if (i == INT_AD_INDEX_MV) {
				msg += " MobVista=" + slotReady;
			}
		}
		MYLOG(msg);
		if (MyConstants.bDebugDevice)
			AppActivity.showDialoueWithOk("Interstitial Status", msg);
		// True exactly when some slot was ready during this scan.
		status = (interstitialAdIndex == INT_NONE) ? false : true;
		return status;
	}

	static void delayedPreloading(int index) {
	}

	/**
	 * The ZAPR case needs mZaprInterstitialAd to exist; it is only reached from
	 * setupZaprInterstitial() and its listener, after construction.
	 */
	private static void preLoadingAds(int index) {
		if (INT_AD_INDEX_ZAPR == index) {
			// Cleared before loading so the ZAPR slot is not picked until onInterstitialAdLoaded
			// reports the new ad.
			isZaprInterstitialAvailable = false;
			mZaprInterstitialAd.loadInterstitialAd();
		} else if (INT_AD_INDEX_ADMOB == index) {
			AdMobAdHelper.cache();
		} else if (INT_AD_INDEX_VMAX == index) {
			// Preloads the VMAX ad by requesting the MIDDLE timing with AdHelper's shared
			// callback.
			NAZARASDK.Ad.showAd(AppActivity.getInstance(), NordedexAd.AdTiming.MIDDLE,
					AdHelper.myadcallback, null);
		}
	}
}
