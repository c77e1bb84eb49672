/*
 * Routes a request for an interstitial or native ad in one zone to one of three sources: the SDK's
 * own ad shown through DisplayAds, the mediation adapters, or a Tyroo NTView or NtRecomendedView
 * built directly. A per-zone comma-separated priority string read from
 * AlberenConstants.jsonForPriority picks the order, and "79" as its first entry means the SDK's
 * own ad is tried first. The show methods store context, zoneId, viewStub and priority1 in fields,
 * and the callback from getResponse reads them later. On "FAIL" that callback moves on to the next
 * Tyroo adapter or another fallback, and it sends hit or miss tracking requests.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender.SetData;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants;
import com.nt.sdk.tyroo.view.NTView;
import com.nt.sdk.tyroo.view.NtRecomendedView;

import org.json.JSONException;
import org.json.JSONObject;

import alberen.sdk.Database;
import alberen.sdk.DisplayAds;
import alberen.sdk.SessionManager;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class AlberenTyrooAds {
	/**
	 * One static SetData object is shared by every instance and is passed to each NtRecomendedView
	 * built for search events.
	 */
	public static SetData setData = new SetData();
	/**
	 * zoneId, viewStub and context are overwritten by each show call and read when the callback
	 * fires, so a later call on the same instance changes what an earlier pending callback uses.
	 */
	String zoneId = "";
	LinearLayout viewStub;
	Context context;
	/**
	 * These hold the first and second entries of the zone's priority string, and are only
	 * overwritten when parsing gets that far, so a failed lookup keeps the values from a previous
	 * call on this instance.
	 */
	String priority1 = "", priority2 = "";
	AlberenAdSDK alberenAdSDK = new AlberenAdSDK();

	public AlberenTyrooAds() {
	}

	// interstitial ads for Tyroo

	public void showInterstitialAd(Context context, String AdLanguage,
			String zoneId, String placementId, String creativeType,
			String scaleType, LinearLayout viewStub) {
		// Resetting the shared counter makes the FAIL callback count Tyroo adapter failures from
		// zero for this request, since it is compared against allAdapterTyroo.size().
		TyrooAdAdapter.counterAdapterTyroo = 0;
		// Both mediation runtime lookups for the zone run before allAdapterTyroo and allAdapter
		// are logged and checked below.
		Database.getInstance().getMediationRunTimeTyroo(zoneId);

		Database.getInstance().getMediationRunTime(zoneId);

		Log.d("adapter zoneId ", "" + zoneId);
		Log.d("adapter view ", "" + viewStub);
		Log.d("tyroo AdLanguage ", "" + AdLanguage);
		Log.d("tyroo placementId ", "" + placementId);
		Log.d("tyroo creativeType ", "" + creativeType);
		Log.d("tyroo scaleType ", "" + scaleType);
		Log.d("adapter size ",
				"" + AlberenConstants.allAdapterTyroo.size());
		Log.d("adapter parameters ", "" + AlberenConstants.allAdapterTyroo);

		this.context = context;
		Constants.CreativeType CreativeType = null;
		Constants.AdScaleType AdScaleType = null;

		this.zoneId = zoneId;
		this.viewStub = viewStub;
		try {
			// Clears views left in the container by an earlier ad before a new one can be placed
			// there.
			if (viewStub != null) {
				viewStub.removeAllViews();
			}
			// Matching ignores case, so "creativetype_gridview" gives GRIDVIEW, and any string
			// that matches nothing leaves the type null, for which callTyrooAd builds no view.
			if (creativeType.equalsIgnoreCase("CreativeType_INTERSTITIAL"))
				CreativeType = Constants.CreativeType.INTERSTITIAL;
			else if (creativeType.equalsIgnoreCase("CreativeType_EXPANDABLE"))
				CreativeType = Constants.CreativeType.EXPANDABLE;
			else if (creativeType.equalsIgnoreCase("CreativeType_AD_WALL"))
				CreativeType = Constants.CreativeType.AD_WALL;
			else if (creativeType.equalsIgnoreCase("CreativeType_GRIDVIEW"))
				CreativeType = Constants.CreativeType.GRIDVIEW;

			// Same mapping for scale type, and an unmatched value again stays null.
			if (scaleType.equalsIgnoreCase("AdScaleType_ACTIVITY"))
				AdScaleType = Constants.AdScaleType.ACTIVITY;

			else if (scaleType.equalsIgnoreCase("AdScaleType_VIEW_STUB"))
				AdScaleType = Constants.AdScaleType.VIEW_STUB;
			else if (scaleType.equalsIgnoreCase("AdScaleType_DIALOG"))
				AdScaleType = Constants.AdScaleType.DIALOG;

			try {

				String valuee = "";
				try {

					JSONObject jsonRootObject;
					jsonRootObject = new JSONObject(
							AlberenConstants.jsonForPriority);
					// For an entry such as "79,12" this yields "79,12", and a zone missing from
					// the JSON gives an empty string, while a JSONException leaves valuee as "".
					valuee = jsonRootObject.optString(zoneId).toString();
				} catch (JSONException e) {
				}

				if (valuee == null) {
					valuee = AlberenConstants.checkStatusForAd79Call;
				} else if (valuee.length() == 0) {
					// An empty entry falls back to checkStatusForAd79Call, which then becomes the
					// first priority.
					valuee = AlberenConstants.checkStatusForAd79Call;
					priority1 = valuee;
				} else {
					// An entry without a comma makes arr[1] throw after priority1 is already set,
					// and the catch below swallows it, so "79" alone still selects the
					// own-ad-first path.
					String arr[] = valuee.split(",");
					priority1 = arr[0];
					priority2 = arr[1];
				}

			} catch (Exception e) {

			}

			// priority "79" tries the AlberenAdSDK ad first
			if (priority1.equalsIgnoreCase("79")) {

				// FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
				// Context that is not an Activity.
				if (alberenAdSDK.isAdReady(zoneId, context, "", "mid")) {
					Intent intent = new Intent();
					intent.setClass(context, DisplayAds.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				} else {
					// The result is stored in a shared static flag, and false ends the request
					// without any fallback.
					AlberenConstants.adShow = SessionManager
							.checktoAdShow();
					if (!AlberenConstants.adShow) {
						return;
					}

					// The Tyroo adapter list is checked before the general list, though both
					// branches make the same call.
					if (AlberenConstants.allAdapterTyroo.size() > 0) {
						AlberenSdkAdapter.getInstance()
								.callAdapterSDKPlusInterstitial(context,
										zoneId, viewStub);
					} else if (AlberenConstants.allAdapter.size() > 0) {
						AlberenSdkAdapter.getInstance()
								.callAdapterSDKPlusInterstitial(context,
										zoneId, viewStub);
					} else {

						// Any empty Tyroo parameter stops the request here, and a null one throws
						// and is caught by the outer handler.
						if (AdLanguage.length() <= 0 || placementId.length() <= 0
								|| creativeType.length() <= 0
								|| scaleType.length() <= 0) {
							return;
						}

						AlberenConstants.adShow = SessionManager
								.checktoAdShow();

						callTyrooAd(context, AdLanguage, placementId,
								CreativeType, AdScaleType, viewStub);
					}

				}
			}

			else {
				// For any priority other than "79", Tyroo adapters come first and are gated by
				// checktoAdShow.
				if (AlberenConstants.allAdapterTyroo.size() > 0) {
					AlberenConstants.adShow = SessionManager
							.checktoAdShow();
					if (!AlberenConstants.adShow) {
						return;
					}

					AlberenSdkAdapter.getInstance()
							.callAdapterSDKPlusInterstitial(context, zoneId,
									viewStub);
				} else {

					// With incomplete Tyroo parameters, the own ad and then the general adapters
					// are tried instead, and the method returns whichever is used.
					if (AdLanguage.length() <= 0 || placementId.length() <= 0
							|| creativeType.length() <= 0
							|| scaleType.length() <= 0) {
						if (alberenAdSDK.isAdReady(zoneId, context, "",
								"mid")) {
							Intent intent = new Intent();
							intent.setClass(context, DisplayAds.class);
							context.startActivity(intent);

						} else {
							if (AlberenConstants.allAdapter.size() > 0) {
								AlberenConstants.adShow = SessionManager
										.checktoAdShow();

								if (!AlberenConstants.adShow) {
									return;
								}
								AlberenSdkAdapter.getInstance()
										.callAdapterSDKPlusInterstitial(context,
												zoneId, viewStub);
							}
						}

						return;
					}

					AlberenConstants.adShow = SessionManager
							.checktoAdShow();
					if (!AlberenConstants.adShow) {
						return;
					}

					// The direct Tyroo call runs only when all four strings are non-empty and
					// checktoAdShow allowed it.
					callTyrooAd(context, AdLanguage, placementId, CreativeType,
							AdScaleType, viewStub);

				}

			}

		} catch (Exception e) {
			// Any exception from this method, such as a null argument string, ends here after
			// being logged.
			e.printStackTrace();
			Log.d("adapter Exception ", "" + e);

		}
	}

	/**
	 * Builds one NTView with the shared callback for each supported creative and scale pair,
	 * passing viewStub as a container where the variant takes one. EXPANDABLE has no VIEW_STUB
	 * case, so that pair, or a null type, creates nothing.
	 */
	public void callTyrooAd(Context context, String AdLanguage,
			String placementId, Constants.CreativeType CreativeType,
			Constants.AdScaleType AdScaleType, LinearLayout viewStub) {
		if (Constants.CreativeType.INTERSTITIAL == CreativeType) {
			if (Constants.AdScaleType.ACTIVITY == AdScaleType) {
				NTView view = new NTView(context, AdLanguage,
						Constants.CreativeType.INTERSTITIAL, Constants.AdScaleType.ACTIVITY,
						placementId, getResponse());
			} else if (Constants.AdScaleType.DIALOG == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, placementId, getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == AdScaleType) {
				NTView view = new NTView(context, AdLanguage,
						Constants.CreativeType.INTERSTITIAL, Constants.AdScaleType.VIEW_STUB,
						viewStub, placementId, getResponse());
			}
		} else if (Constants.CreativeType.EXPANDABLE == CreativeType) {
			if (Constants.AdScaleType.ACTIVITY == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, viewStub, placementId, getResponse());
			} else if (Constants.AdScaleType.DIALOG == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, viewStub, placementId, getResponse());
			}
		} else if (Constants.CreativeType.AD_WALL == CreativeType) {
			if (Constants.AdScaleType.ACTIVITY == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, placementId, getResponse());
			} else if (Constants.AdScaleType.DIALOG == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, placementId, getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == AdScaleType) {
				NTView view = new NTView(context, AdLanguage,
						Constants.CreativeType.AD_WALL, Constants.AdScaleType.VIEW_STUB, viewStub,
						placementId, getResponse());
			}
		} else if (Constants.CreativeType.GRIDVIEW == CreativeType) {
			if (Constants.AdScaleType.DIALOG == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, placementId, getResponse());
			} else if (Constants.AdScaleType.VIEW_STUB == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, viewStub, placementId, getResponse());
			} else if (Constants.AdScaleType.ACTIVITY == AdScaleType) {
				NTView view = new NTView(context, AdLanguage, CreativeType,
						AdScaleType, viewStub, placementId, getResponse());
			}
		}
	}

	// native ads for Tyroo

	public void showNativeAd(Context context, String AdLanguage,
			String zoneId, String placementId, String eventType,
			String layout, LinearLayout linearLayout) {
		// The native path uses the same counter reset, but it only runs the Tyroo mediation
		// lookup.
		TyrooAdAdapter.counterAdapterTyroo = 0;
		try {

			Database.getInstance().getMediationRunTimeTyroo(zoneId);

			Log.d("adapter zoneId ", "" + zoneId);
			Log.d("adapter view ", "" + linearLayout);
			Log.d("tyroo AdLanguage ", "" + AdLanguage);
			Log.d("tyroo placementId ", "" + placementId);
			Log.d("tyroo eventType ", "" + eventType);
			Log.d("tyroo layout ", "" + layout);
			Log.d("adapter size ",
					"" + AlberenConstants.allAdapterTyroo.size());
			Log.d("adapter parameters ", ""
					+ AlberenConstants.allAdapterTyroo);

			this.context = context;
			this.zoneId = zoneId;
			this.viewStub = linearLayout;
			Constants.EventType EventType = null;
			Constants.Layout Layout = null;
			Constants.CreativeType CreativeType = null;
			Constants.AdScaleType AdScaleType = null;

			if (linearLayout != null) {
				linearLayout.removeAllViews();
			}
			// CreativeType is derived from eventType ("CreativeType_BANNER") and AdScaleType from
			// layout ("AdScaleType_VIEW_STUB"), so a banner request needs layout set to the scale
			// string.
			if (eventType.equalsIgnoreCase("EventType_SEARCH"))
				EventType = Constants.EventType.SEARCH;

			if (layout.equalsIgnoreCase("Layout_GRIDVIEWBIG"))
				Layout = Constants.Layout.GRIDVIEWBIG;
			if (layout.equalsIgnoreCase("Layout_GRIDVIEW"))
				Layout = Constants.Layout.GRIDVIEW;
			if (layout.equalsIgnoreCase("Layout_LISTVIEW"))
				Layout = Constants.Layout.LISTVIEW;
			if (layout.equalsIgnoreCase("Layout_LISTVIEWBANNER"))
				Layout = Constants.Layout.LISTVIEWBANNER;

			if (eventType.equalsIgnoreCase("CreativeType_BANNER"))
				CreativeType = Constants.CreativeType.BANNER;

			if (layout.equalsIgnoreCase("AdScaleType_VIEW_STUB"))
				AdScaleType = Constants.AdScaleType.VIEW_STUB;

			try {

				String valuee = "";
				try {

					JSONObject jsonRootObject;
					jsonRootObject = new JSONObject(
							AlberenConstants.jsonForPriority);
					valuee = jsonRootObject.optString(zoneId).toString();
				} catch (JSONException e) {
				}

				if (valuee == null) {
					valuee = AlberenConstants.checkStatusForAd79Call;
				} else if (valuee.length() == 0) {
					valuee = AlberenConstants.checkStatusForAd79Call;
					priority1 = valuee;
				} else {
					String arr[] = valuee.split(",");
					priority1 = arr[0];
					priority2 = arr[1];
				}

			} catch (Exception e) {

			}

			if (priority1.equalsIgnoreCase("79")) {

				// On the "79" path a ready native own ad is drawn into linearLayout by
				// DisplayAds.customView, with strFirstActivityPath cleared first.
				if (alberenAdSDK.isAdReady(zoneId, context, "", "native")) {

					AlberenConstants.strFirstActivityPath = "";
					DisplayAds displayAds = new DisplayAds();
					displayAds.customView(context, linearLayout);

				} else {
					if (AlberenConstants.allAdapterTyroo.size() > 0) {
						AlberenSdkAdapter.getInstance()
								.callAdapterSDKPlusNative(context,
										linearLayout, zoneId);
					} else if (AlberenConstants.allAdapter.size() > 0) {
						AlberenSdkAdapter.getInstance()
								.callAdapterSDKPlusNative(context,
										linearLayout, zoneId);
					} else {

						// When no adapters are listed, only "EventType_SEARCH" and
						// "CreativeType_BANNER" produce a Tyroo view, and other event types show
						// nothing.
						if (eventType.equalsIgnoreCase("EventType_SEARCH")) {
							NtRecomendedView ntRecomended = new NtRecomendedView(
									context, EventType, linearLayout, setData,
									1, Layout, placementId, getResponse());
						} else if (eventType
								.equalsIgnoreCase("CreativeType_BANNER")) {
							NTView view = new NTView(context, AdLanguage,
									CreativeType, AdScaleType, linearLayout,
									placementId, getResponse());
						}
					}

				}
			} else {
				// Unlike the interstitial path, the native non-79 path calls adapters without a
				// checktoAdShow check.
				if (AlberenConstants.allAdapterTyroo.size() > 0) {

					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(
							context, linearLayout, zoneId);
				} else if (AlberenConstants.allAdapter.size() > 0) {

					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(
							context, linearLayout, zoneId);
				} else {

					if (eventType.equalsIgnoreCase("EventType_SEARCH")) {
						NtRecomendedView ntRecomended = new NtRecomendedView(
								context, EventType, linearLayout, setData, 1,
								Layout, placementId, getResponse());
					} else if (eventType.equalsIgnoreCase("CreativeType_BANNER")) {
						NTView view = new NTView(context, AdLanguage,
								CreativeType, AdScaleType, linearLayout,
								placementId, getResponse());
					}
				}
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Each call returns a new callback that reads this instance's fields when it fires, not when
	 * it was created.
	 */
	public ICallback<String> getResponse() {
		return new ICallback<String>() {

			@Override
			public void getResponse(String response) {

				if (response.equalsIgnoreCase("PASS")) {

					// For zone "Z1" this builds AjMediationHitUrl + "&en=tyroo&zid=Z1", and the
					// request runs on the tracking pool's executor, off the caller's thread.
					String trackingUrl = AlberenConstants.AjMediationHitUrl
							+ "&en=" + "tyroo" + "&zid=" + zoneId;
					TrackingProcessor trackProc = new TrackingProcessor(
							trackingUrl, "", "");
					TrackingPool.getExecutorThread().execute(trackProc);

				} else if (response.equalsIgnoreCase("FAIL")) {

					try {
						Log.e("*****", " onAdFaild Tyroo" + zoneId);
						AlberenAdSDK.OnVideoChecked("error");

						// Both counters advance and the index is saved, so with three Tyroo
						// adapters, failures one and two give counter 1 and 2, below size 3, and
						// the next adapter is tried. After the third failure, counter 3 is not
						// below 3 and the fallbacks below are used.
						TyrooAdAdapter.counterAdapterTyroo++;
						TyrooAdAdapter.indexSdkAdapterTyroo++;

						TyrooAdAdapter.saveSDKIndexTyroo();

						if (AlberenConstants.allAdapterTyroo.size() > TyrooAdAdapter.counterAdapterTyroo) {
							TyrooAdAdapter.getInstance().failAdapterTyrooAd(
									context, viewStub, zoneId);
						} else if (priority1
								.equalsIgnoreCase("79")) {
							if (AlberenConstants.allAdapter.size() > 0) {
								AlberenSdkAdapter.getInstance().failAdapterAd(
										context, viewStub, zoneId);
							}

						} else {
							// Otherwise the own ad gets its chance now, before the general
							// adapters.
							if (alberenAdSDK.isAdReady(zoneId, context, "",
									"mid")) {

								Intent intent = new Intent();
								intent.setClass(context, DisplayAds.class);
								context.startActivity(intent);

							} else {
								if (AlberenConstants.allAdapter.size() > 0) {

									AlberenSdkAdapter.getInstance()
											.failAdapterAd(context, viewStub,
													zoneId);
								}
							}
						}

						// The miss request is sent after whichever fallback ran, unless an
						// exception occurred earlier in this block.
						String trackingUrl = AlberenConstants.AjMediationMisUrl
								+ "&en=" + "Tyroo" + "&zid=" + zoneId;
						TrackingProcessor trackProc = new TrackingProcessor(
								trackingUrl, "", "");
						TrackingPool.getExecutorThread().execute(trackProc);
					} catch (Exception ex) {

						// Exceptions from the fallback chain are only logged with the current
						// container, and the miss request is then skipped.
						Log.e("nativeView", " " + viewStub);
					}
				} else if (response.equalsIgnoreCase("CLOSE")) {
					// A CLOSE response is reported to AlberenAdSDK as "onAdClick".
					AlberenAdSDK.OnVideoChecked("onAdClick");

					Log.e("*****", "AdCallbackListener  onClick");
				}
			}

		};

	}

}
