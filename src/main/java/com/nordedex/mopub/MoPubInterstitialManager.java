/*
 * Keeps one MoPub interstitial loaded through a lazily created singleton. loadMoPubInterstitial
 * records the activity, clears the loaded flag, creates the MoPubInterstitial on first use,
 * attaches a fresh listener and starts a load. The listener sets or clears the flag and forwards
 * each event to an optional InterstitialCallback. After a failure or a dismissal it posts a new
 * load to the UI thread two seconds later. showInterstitialAd reads the flag and falls back to
 * house ads. onDestroy drops the interstitial, which makes pending reloads return early.
 */
package com.nordedex.mopub;

import android.app.Activity;

import com.mopub.houseads.NzMoPubHouseAdsManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.utils.NSDKUtils;

public class MoPubInterstitialManager 
{

	/**
	 * The single interstitial object, kept across reloads until onDestroy sets it to null; the
	 * posted reload runnables test this for null before loading.
	 */
	private MoPubInterstitial mInterstitial;
	/**
	 * Activity of the latest load, used both to post delayed reloads to the UI thread and as the
	 * argument of the next load.
	 */
	private Activity mInterstitialActivity;
	/**
	 * True only from onInterstitialLoaded until the next load call, failure or dismissal.
	 */
	private boolean isMoPubInterstitialLoaded = false;
	private static MoPubInterstitialManager sInstance;
	private int unique_request_count_interstitial = 1;

    /**
     * Optional and package-private; every listener event tests it for null, so events before
     * setInterstitialCallback are only logged.
     */
    InterstitialCallback interstitialCallback;

	// get instance
	public static MoPubInterstitialManager getInstance() 
	{
		// Created on the first call and returned unchanged on every later call.
		if (sInstance == null) 
		{
			sInstance = new MoPubInterstitialManager();
		}
		return sInstance;
	}
    public void setInterstitialCallback(InterstitialCallback callback)
    {
        interstitialCallback = callback;
    }


	// Load interstitial
	public void loadMoPubInterstitial(Activity activity) 
	{

		// Reset to -1 at the start of every load, including the automatic reloads posted by the
		// listener.
		NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial=-1;

		// State is written through sInstance rather than this, so it always lands in the singleton
		// whichever reference made the call.
		sInstance.mInterstitialActivity = activity;
		sInstance.isMoPubInterstitialLoaded = false;

		String adUnitId = NSDKApplication.interstitialId;

		NSDKUtils.log("e",
				"Loading MoPubInterstitial... adUnitId :" + adUnitId);

		// A reload reuses the existing object, so the activity and unit id given to its
		// constructor stay in effect; a new activity or unit id only applies after onDestroy has
		// cleared the field.
		if (sInstance.mInterstitial == null) 
		{
			sInstance.mInterstitial = new MoPubInterstitial(activity, adUnitId);
		}
		// Each load installs a new listener on the same object, so only the handlers from the
		// latest call receive events.
		sInstance.mInterstitial
				.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
					@Override
					public void onInterstitialLoaded(
							MoPubInterstitial interstitial) 
					{
						NSDKUtils.log("e","**************** Interstitial loaded *******************");
						// The flag is set before the callback runs, so a callback that calls
						// isInterstitialAvailable or showInterstitialAd already sees true.
						sInstance.isMoPubInterstitialLoaded = true;
                        if (interstitialCallback != null)
                            interstitialCallback.onAdLoaded();
					}

					@Override
					public void onInterstitialFailed(
							MoPubInterstitial interstitial,
							MoPubErrorCode errorCode) 
					{
						NSDKUtils.log("e","**************** Interstitial failed to load: "+ (errorCode != null ? errorCode.toString() : ""));

						sInstance.isMoPubInterstitialLoaded = false;
						// Retries after 2000 ms on a background thread, then hops back to the UI
						// thread, because the MoPub load has to run there. The loop continues
						// until a load succeeds or the interstitial is destroyed.
						new Thread(new Runnable() 
						{
							public void run() {
								try 
								{
									Thread.sleep(2000);
									sInstance.mInterstitialActivity
											.runOnUiThread(new Runnable() 
											{
												@Override
												public void run() 
												{
													
													// Nothing to reload once the interstitial was destroyed.
													if (sInstance.mInterstitial == null) return;

													// A failed load adds one to the cycle count, and a
													// dismissal resets it to 1. Three failures in a row
													// after a dismissal therefore take it from 1 to 4.
													NSDKMoPub.MoPubMediation.request_cycle_count_interstitial++;

													// Clears the shared loaded-network field before the
													// reload so it does not describe the failed attempt.
													NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;

													sInstance
															.loadMoPubInterstitial(sInstance.mInterstitialActivity);
												}
											});
								} catch (Exception e) 
								{
									// An exception from the sleep or the post ends this thread
									// without posting a reload, so the retry chain stops there.
									e.getLocalizedMessage();
								}
							}
						}).start();
						
						// The callback fires at once, before the delayed reload, so each failed
						// attempt is reported on its own.
						if (interstitialCallback != null)
							interstitialCallback.onAdFailToLoaded();
					}

					@Override
					public void onInterstitialShown(MoPubInterstitial interstitial) 
					{
						NSDKUtils.log("e","**************** Interstitial shown.");
                        if (interstitialCallback != null)
                            interstitialCallback.onAdShown();
					}

					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) 
					{
						NSDKUtils.log("e","**************** Interstitial clicked.");
                        if (interstitialCallback != null)
                            interstitialCallback.onAdClicked();
					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) 
					{
						NSDKUtils.log("e","**************** Interstitial dismissed.");

						// Cleared at dismissal, so isInterstitialAvailable returns false until the
						// reload posted below succeeds.
						sInstance.isMoPubInterstitialLoaded = false;

						new Thread(new Runnable() 
						{
							public void run() 
							{
								try 
								{
									Thread.sleep(2000);

									sInstance.mInterstitialActivity
											.runOnUiThread(new Runnable() 
											{
                                                @Override
                                                public void run() {

                                                    // Nothing to reload once the interstitial was destroyed.
                                                    if (sInstance.mInterstitial == null) return;

                                                    // A dismissal starts a new request cycle at 1 rather
                                                    // than incrementing as a failure does.
                                                    NSDKMoPub.MoPubMediation.request_cycle_count_interstitial = 1;

                                                    NSDKMoPub.MoPubMediation.loaded_network_interstitial = null;

                                                    sInstance
                                                            .loadMoPubInterstitial(sInstance.mInterstitialActivity);
                                                }
                                            });
								} 
								catch (Exception e) 
								{
                                    e.getLocalizedMessage();
								}
							}
						}).start();

                        if (interstitialCallback != null)
                            interstitialCallback.onAdDismissed();
					}
				}
				);
		// loading interstitial ad
		sInstance.mInterstitial.load();
	}

	// check interstitial is avaliable
	public boolean isInterstitialAvailable() 
	{
		// Reflects only the listener's flag; the MoPub isReady() check is made later in
		// showInterstitialAd.
		return sInstance.isMoPubInterstitialLoaded;
	}

	// show interstitial ad
	public void showInterstitialAd() 
	{
		// Three outcomes. A loaded and ready MoPub ad is shown. If it is loaded but not ready, or
		// not loaded at all, a house ad is shown when one is ready. Otherwise nothing happens. For
		// example, after onDestroy this test fails and only a ready house ad can appear.
		if (sInstance.mInterstitial != null
				&& sInstance.isMoPubInterstitialLoaded) 
		{
			if (mInterstitial.isReady()) 
			{
				sInstance.mInterstitial.show();
			} 
			else if (NzMoPubHouseAdsManager.getInstance().isInterstitialReady()) 
			{
				NSDKUtils.log("e", "showHouseAds 1111");
				// The string passed is the reason label handed to the house-ad manager.
				NzMoPubHouseAdsManager.getInstance().showInterstitial("mInterstitial not ready");
			}
		} 
		else 
		{
			NSDKUtils.log("e","showInterstitialAd() :: sInstance.mInterstitial is null or isMoPubInterstitialLoaded ::"+ sInstance.isMoPubInterstitialLoaded);

			if (NzMoPubHouseAdsManager.getInstance().isInterstitialReady()) 
			{
				NSDKUtils.log("e", "showHouseAds 2222");
				NzMoPubHouseAdsManager.getInstance().showInterstitial("mInterstitial not loaded");
			}
		}
	}

    /**
     * Destroys the interstitial; a later load creates a new one.
     */
    public void onDestroy()
    {
        // clean up interstitial
        if (sInstance != null && sInstance.mInterstitial != null) {
            // Clearing the field after destroy makes any reload already posted by the listener
            // return early, which ends the automatic reload loop.
            sInstance.mInterstitial.destroy();
            sInstance.mInterstitial = null;
        } else {
            NSDKUtils.log("e","onDestroy() :: sInstance.mInterstitial is null");
        }
    }
}
