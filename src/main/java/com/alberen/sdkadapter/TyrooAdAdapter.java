/*
 * Picks one Tyroo ad configuration from the shared AlberenConstants.allAdapterTyroo list, using an
 * index kept in shared preferences. It splits the entry's extra_value string into type, format,
 * size and custom-type fields, maps them to Tyroo SDK enums and builds an NTView or
 * NtRecomendedView. Each view gets a callback from getResponse that reports success, closing, or
 * failure. On failure the callback advances the static index and counter, then either retries
 * failAdapterTyrooAd with the next entry or hands off to another adapter or the SDK's own ad. The
 * callback reads zoneId and viewStub, which failAdapterTyrooAd sets first, so it must run before
 * any callback fires.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender.SetData;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants;
import com.nt.sdk.tyroo.view.NTView;
import com.nt.sdk.tyroo.view.NtRecomendedView;

import java.util.HashMap;

import alberen.sdk.Database;
import alberen.sdk.DebugTrack;
import alberen.sdk.DisplayAds;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

/**
 * Reached only through getInstance, because the constructor is private.
 */
public class TyrooAdAdapter {
	/**
	 * Position in allAdapterTyroo of the entry to try. It is static and saved to preferences, so
	 * it carries across calls and app restarts.
	 */
	public static int indexSdkAdapterTyroo = 0;
	/**
	 * Counts Tyroo failures. The FAIL branch compares it with the list size to decide whether any
	 * entry is left to retry.
	 */
	public static int counterAdapterTyroo = 0;
	/**
	 * Holds the list entry read by the latest failAdapterTyrooAd call.
	 */
	HashMap map;
	LinearLayout viewStub;

	/**
	 * One static SetData object, handed to every NtRecomendedView this class creates.
	 */
	public static SetData setData = new SetData();
	private static TyrooAdAdapter _instance = null;

	private TyrooAdAdapter() {
	}

	/**
	 * Lazily creates the single instance. There is no locking, so concurrent first calls could
	 * each build one.
	 */
	public static TyrooAdAdapter getInstance() {
		try {
			if (_instance == null) {

				_instance = new TyrooAdAdapter();

			}

		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getInstance()", "",
					"", "", "", "MedeationSDKCalls", 0);

		}

		return _instance;
	}

	/**
	 * Overwritten on each failAdapterTyrooAd call. Callbacks read it when they fire, not when they
	 * are created.
	 */
	String zoneId = "";
	String priority1 = "";
	String priority2 = "";

	public void failAdapterTyrooAd(Context con,ViewGroup nativeAdContainer,String zoneId) {

		Database.getInstance().getMediationRunTime(zoneId);

		String Pid = "";
		String adType = "";
		String adSize = "";
		String adformate = "";

		this.zoneId = zoneId;
		// Holds the container only when it is a LinearLayout, otherwise null. The FAIL retry
		// passes this field back in.
		viewStub = nativeAdContainer instanceof LinearLayout ? (LinearLayout) nativeAdContainer : null;

		Log.e("size....  ", AlberenConstants.allAdapterTyroo.size() + "");

		try {
			
			String adCustomType = "";

			String[] Extra;
			if (AlberenConstants.allAdapterTyroo.size() > 0) {

				getSDKIndexTyroo();

				try {

					// Any exception in this block keeps only the fields parsed so far. With adType
					// left empty, none of the three branches below runs.
					map = (HashMap) AlberenConstants.allAdapterTyroo
							.get(indexSdkAdapterTyroo);

					Pid = map.get("placement_id").toString();

					// extra_value: adType[,adformate,adSize,adCustomType]
					Extra = map.get("extra_value").toString().split(",");

					// For example,
					// "TyrooInterstitial,X,CreativeType_INTERSTITIAL,AdScaleType_ACTIVITY" gives
					// adType TyrooInterstitial, adformate X, adSize CreativeType_INTERSTITIAL and
					// adCustomType AdScaleType_ACTIVITY.
					adType = Extra[0];
					if (Extra.length > 1) {
						adformate = Extra[1];
						// Fields 2 and 3 are read only when present; a missing one stays empty.
						if (Extra.length > 2)
							adSize = Extra[2];
						if (Extra.length > 3)
							adCustomType = Extra[3];

					}
				} catch (Exception e) {
				}

				if (adType.equalsIgnoreCase("TyrooInterstitial")) {
					Constants.CreativeType CreativeType = null;
					Constants.AdScaleType AdScaleType = null;

					// For interstitials, the third field names the creative type and the fourth
					// the scale type. An unrecognised value leaves the enum null, and
					// callTyrooInterstitialAd then builds no view.
					if (adSize.equalsIgnoreCase("CreativeType_INTERSTITIAL"))
						CreativeType = Constants.CreativeType.INTERSTITIAL;
					else if (adSize.equalsIgnoreCase("CreativeType_EXPANDABLE"))
						CreativeType = Constants.CreativeType.EXPANDABLE;
					else if (adSize.equalsIgnoreCase("CreativeType_AD_WALL"))
						CreativeType = Constants.CreativeType.AD_WALL;
					else if (adSize.equalsIgnoreCase("CreativeType_GRIDVIEW"))
						CreativeType = Constants.CreativeType.GRIDVIEW;

					if (adCustomType.equalsIgnoreCase("AdScaleType_ACTIVITY"))
						AdScaleType = Constants.AdScaleType.ACTIVITY;
					else if (adCustomType
							.equalsIgnoreCase("AdScaleType_VIEW_STUB"))
						AdScaleType = Constants.AdScaleType.VIEW_STUB;
					else if (adCustomType
							.equalsIgnoreCase("AdScaleType_DIALOG"))
						AdScaleType = Constants.AdScaleType.DIALOG;

					LinearLayout linearLayout =(LinearLayout)nativeAdContainer ;
					
					callTyrooInterstitialAd(con,adformate, Pid,
							CreativeType, AdScaleType,linearLayout);
					
				} else if (adType.equalsIgnoreCase("TyrooNative")) {

					LinearLayout linearLayout =(LinearLayout)nativeAdContainer ;
					
					// For native ads, adSize is passed as the event-type name and adCustomType as
					// the layout name.
					callTyrooNative(con, adformate,Pid,adSize, adCustomType,linearLayout);
					
				} else if (adType.equalsIgnoreCase("TyrooBanner")) {
					LinearLayout linearLayout =(LinearLayout)nativeAdContainer ;
					
					// For banners, adSize is passed as the creative-type name and adCustomType as
					// the scale-type name.
					callTyrooBanner(con , adformate,Pid,adSize, adCustomType,linearLayout);
				}

			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	// Loads the saved adapter index from shared preferences, wrapping to 0 when out of range
	private void getSDKIndexTyroo() {
		try {
			SharedPreferences preferenceManager = PreferenceManager
					.getDefaultSharedPreferences(AlberenConstants.appContext);
			indexSdkAdapterTyroo = preferenceManager.getInt(
					"indexSdkAdapterTyroo", 0);
			// Example: with three entries and a stored index of 3, 3 > 2 resets it to 0, so
			// failures keep cycling through the list.
			if (indexSdkAdapterTyroo > AlberenConstants.allAdapterTyroo
					.size() - 1) {
				indexSdkAdapterTyroo = 0;
			}

		} catch (Exception e) {
		}
	}

	// Saves the current adapter index to shared preferences
	public static void saveSDKIndexTyroo() {
		try {
			// Uses AlberenConstants.appContext, not a caller's context, so that field must be set
			// before this runs.
			SharedPreferences preferenceManager = PreferenceManager
					.getDefaultSharedPreferences(AlberenConstants.appContext);
			SharedPreferences.Editor PrefEdit = preferenceManager.edit();
			PrefEdit.putInt("indexSdkAdapterTyroo", indexSdkAdapterTyroo);
			// commit writes synchronously, so the retry in the FAIL branch reads the new index
			// back in getSDKIndexTyroo.
			PrefEdit.commit();

		} catch (Exception e) {
		}
	}

	/**
	 * this method is to show NT Ad on the basis of creative type and add scale
	 * type.
	 * 
	 * @param activity
	 *            context from where tyroo NT view is called
	 * @param adLanguage
	 *            language of ad to be displayed in NT view .
	 * @param clientId
	 *            placement id of the ad.
	 * @param creativeType
	 *            format of the ad view.
	 * @param adScaleType
	 *            adscaletype used to determine on which type we need to show
	 *            ads.
	 * @param layout
	 *            container the ad is shown in for view based scale types.
	 * */
	public void callTyrooInterstitialAd(Context activity, String adLanguage,
			String clientId, Constants.CreativeType creativeType,
			Constants.AdScaleType adScaleType,LinearLayout layout) {
		// Only the listed creative and scale pairs build a view; any other pair, null included,
		// does nothing. The branches differ only in whether the NTView overload gets the layout:
		// INTERSTITIAL and AD_WALL pass it only for VIEW_STUB, EXPANDABLE passes it for both its
		// scale types, and GRIDVIEW passes it for VIEW_STUB and ACTIVITY.
		if (Constants.CreativeType.INTERSTITIAL == creativeType) {
			if (Constants.AdScaleType.ACTIVITY == adScaleType) {
				new NTView(activity, adLanguage,Constants.CreativeType.INTERSTITIAL, Constants.AdScaleType.ACTIVITY, clientId,getResponse());
			} else if (Constants.AdScaleType.DIALOG == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,	clientId,getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == adScaleType) {
				new NTView(activity, adLanguage, Constants.CreativeType.INTERSTITIAL,Constants.AdScaleType.VIEW_STUB, layout, clientId,getResponse());
			}
		} else if (Constants.CreativeType.EXPANDABLE == creativeType) {
			if (Constants.AdScaleType.ACTIVITY == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,layout, clientId,getResponse());
			} else if (Constants.AdScaleType.DIALOG == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,	layout, clientId,getResponse());
			}
		} else if (Constants.CreativeType.AD_WALL == creativeType) {
			if (Constants.AdScaleType.ACTIVITY == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,	clientId,getResponse());
			} else if (Constants.AdScaleType.DIALOG == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,	clientId,getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == adScaleType) {
				new NTView(activity, adLanguage, Constants.CreativeType.AD_WALL,Constants.AdScaleType.VIEW_STUB, layout,	clientId,getResponse());
			}
		} else if (Constants.CreativeType.GRIDVIEW == creativeType) {
			if (Constants.AdScaleType.DIALOG == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,clientId,getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,layout, clientId,getResponse());
			} else if (Constants.AdScaleType.ACTIVITY == adScaleType) {
				new NTView(activity, adLanguage, creativeType, adScaleType,layout, clientId,getResponse());
			}
		}
	}

	public void callTyrooNative(Context activity, String adLanguage,String clientId, String eventT, String layout,LinearLayout viewStub) {
		com.nt.sdk.tyroo.utils.Constants.EventType eventType=null;
		com.nt.sdk.tyroo.utils.Constants.Layout layout1=null;
		
		// eventType stays null unless the name is EventType_SEARCH.
		if(eventT.equalsIgnoreCase("EventType_SEARCH"))
			eventType=Constants.EventType.SEARCH;
		
		// These checks compare against distinct strings, so at most one sets layout1; an unknown
		// name leaves it null.
		if(layout.equalsIgnoreCase("Layout_GRIDVIEWBIG"))
			layout1=(Constants.Layout.GRIDVIEWBIG);
		
		if(layout.equalsIgnoreCase("Layout_GRIDVIEW"))
			layout1=(Constants.Layout.GRIDVIEW);
		
		if(layout.equalsIgnoreCase("Layout_LISTVIEW"))
			layout1=(Constants.Layout.LISTVIEW);
		
		if(layout.equalsIgnoreCase("Layout_LISTVIEWBANNER"))
			layout1=(Constants.Layout.LISTVIEWBANNER);
				
		new NtRecomendedView(activity, eventType,	viewStub, setData, 1, layout1,clientId,getResponse());
	}
	
	public void callTyrooBanner(Context activity, String adLanguage,String clientId, String creativeTypeName, String scaleTypeName,LinearLayout viewStub) {
		Constants.CreativeType creativeType=null;
		Constants.AdScaleType adScaleType=null;
		
		// Only BANNER and VIEW_STUB are recognised. Any other name reaches NTView as null.
		if(creativeTypeName.equalsIgnoreCase("CreativeType_BANNER"))
			creativeType=Constants.CreativeType.BANNER;
		
		if(scaleTypeName.equalsIgnoreCase("AdScaleType_VIEW_STUB"))
			adScaleType=Constants.AdScaleType.VIEW_STUB;
		
		new NTView(activity,  adLanguage,creativeType,adScaleType, viewStub,clientId,getResponse());

	}

	/**
	 * Returns a new callback on each call. All of them share this instance's zoneId, viewStub and
	 * priority1.
	 */
	public ICallback<String> getResponse() {

		return new ICallback<String>() {
			@Override
			public void getResponse(String response) {
				if (response.equalsIgnoreCase("PASS")) {
					String trackingUrl = null;
					// Success sends a hit URL tagged with the engine name and the current zoneId.
					// The request runs on the TrackingPool executor, not the calling thread.
					trackingUrl = AlberenConstants.AjMediationHitUrl
							+ "&en=" + "tyroo" + "&zid=" + zoneId;
					TrackingProcessor mediationProcess = new TrackingProcessor(
							trackingUrl, "", "");
					TrackingPool.getExecutorThread().execute(mediationProcess);

				} else if (response.equalsIgnoreCase("FAIL")) {
					try {
						Log.e("*****", " FAIL" + " Tyroo" + zoneId);
						AlberenAdSDK.OnVideoChecked("error");
						// Example: with three entries and the counter at 0, the first failure
						// makes it 1, and 3 > 1 retries. After the third failure it is 3, and 3 >
						// 3 is false, so control falls back.
						counterAdapterTyroo++;
						indexSdkAdapterTyroo++;
						saveSDKIndexTyroo();

						if (AlberenConstants.allAdapterTyroo.size() > counterAdapterTyroo) {
							// This retries through the viewStub field, which holds the container
							// last passed to failAdapterTyrooAd.
							failAdapterTyrooAd(AlberenConstants.appContext,
									viewStub, zoneId);
						} else {
							// Once every entry has failed, priority1 equal to "79" sends control
							// to AlberenSdkAdapter. Any other value first tries the SDK's own ad
							// and uses AlberenSdkAdapter only if that ad is not ready.
							if (priority1.equalsIgnoreCase("79")) {
								// Call mediation
								if (AlberenConstants.allAdapter.size() > 0) {
									AlberenSdkAdapter
											.getInstance()
											.failAdapterAd(
													AlberenConstants.appContext,
													viewStub, zoneId);
								}
							} else {
								// Call self video stream
								AlberenAdSDK sdkAd = new AlberenAdSDK();
								if (sdkAd.isAdReady(zoneId,
										AlberenConstants.appContext, "",
										"mid")) {
									Intent intent = new Intent();
									intent.setClass(
											AlberenConstants.appContext,
											DisplayAds.class);
									// Starting an activity from a non-activity context on Android
									// normally needs FLAG_ACTIVITY_NEW_TASK, so this intent sets it.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									AlberenConstants.appContext
											.startActivity(intent);
								} else {
									if (AlberenConstants.allAdapter.size() > 0) {
										AlberenSdkAdapter
												.getInstance()
												.failAdapterAd(
														AlberenConstants.appContext,
														viewStub, zoneId);
									}
								}
							}

						}

						// tracking mis url
						String trackingUrl = AlberenConstants.AjMediationMisUrl
								+ "&en="
								+ "Tyroo"
								+ "&zid="
								+ zoneId;
						// The miss URL is sent after the retry or fallback. It is inside the same
						// try, so an exception earlier in the branch skips it.
						TrackingProcessor mediationProcess = new TrackingProcessor(
								trackingUrl, "", "");
						TrackingPool.getExecutorThread().execute(
								mediationProcess);
					} catch (Exception exc) {

					}
				}else if(   response.equalsIgnoreCase("CLOSE") ){
					
					// A CLOSE response is reported to the SDK as "onAdClick"; no tracking URL is
					// sent.
					AlberenAdSDK.OnVideoChecked("onAdClick");
					Log.e("*****", "CLOSE  onClick");
					
				}
			}
		};
	}

}
