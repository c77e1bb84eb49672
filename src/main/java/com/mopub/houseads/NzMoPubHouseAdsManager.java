/*
 * Shows a full-screen house-ad dialog that promotes one of a configured set of apps not yet
 * installed on the device, and reports a funnel event for each step. init reads two
 * semicolon-separated string resources into parallel arrays of image and package names, then keeps
 * only the entries whose package is missing. isInterstitialReady checks that filtered list, and
 * showInterstitial picks one entry at random and builds the dialog on the UI thread. Most methods
 * reach the activity, callback, dialog and lists through the singleton field, so init must run
 * before showInterstitial.
 */
package com.mopub.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordedex.mopub.NSDKMoPub;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.utils.GeneralUtil;
import com.nordedex.mopub.utils.NSDKUtils;

import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NzMoPubHouseAdsManager {
	/**
	 * Created lazily by getInstance; most methods read state through this field rather than
	 * through this, so they act on the shared singleton.
	 */
	static NzMoPubHouseAdsManager instance;
	private Activity mActivity;
	private boolean houseAdsEnable = true;
	private boolean showAsVideo = false;
	private HashMap<String, String> hashParams = new HashMap<String, String>();
	private Dialog MyDialog;
	private InterstitialCallback interstitialCallback;

	// house ads params
	private String house_ads_img_name;
	private String house_ads_package_name;
	/**
	 * Set by the image and close-button handlers so that the dismiss listener does not report a
	 * second close for the same showing.
	 */
	private boolean isHouseAdClosed=false;
	
	/**
	 * Parallel lists in which index i of both lists describes the same promoted app;
	 * getUninstallGames rebuilds them.
	 */
	ArrayList<String>uninstalledPackageNames = new ArrayList<String>();
	ArrayList<String>uninstalledImageNames = new ArrayList<String>();
	/**
	 * Static and parsed from resources; imageNames[i] is paired with packageNames[i] by position.
	 */
	static String[] imageNames;
	static String[] packageNames;

	/**
	 * requestTime is stamped by the "requested" event and showTime by "show_interstitial"; adTime
	 * holds the whole seconds between show and close.
	 */
	long elapsedSinceRequest = 0;
	long requestTime = 0;
	private String action_time = null;
	long showTime = 0;
	long adTime = 0;
	/**
	 * Reused on every logEvent call and copied before being handed to the logging thread.
	 */
	HashMap<String, String> eventParams = new HashMap<>();


	public static NzMoPubHouseAdsManager getInstance() {
		if (instance == null)
			instance = new NzMoPubHouseAdsManager();
		return instance;
	}

	public void init(Activity activity, InterstitialCallback callback) {
		mActivity = activity;
		interstitialCallback = callback;
		isHouseAdClosed = false;;
		try {

			// Stays disabled unless one of the two resource strings turns out non-empty; a failed
			// resource lookup also lands here through the catch.
			houseAdsEnable = false;
			house_ads_img_name = mActivity.getResources().getString(
					GeneralUtil.getResId(mActivity, "house_ads_img_name",
							"string"));
			house_ads_package_name = mActivity.getResources().getString(
					GeneralUtil.getResId(mActivity, "house_ads_package_name",
							"string"));
			if (null != house_ads_img_name && !house_ads_img_name.isEmpty()) {
				houseAdsEnable = true;
				imageNames = getStringtoArray(house_ads_img_name);
			}

			if (null != house_ads_package_name
					&& !house_ads_package_name.isEmpty()) {
				houseAdsEnable = true;
				packageNames = getStringtoArray(house_ads_package_name);

			}

		} catch (Exception e) {
			houseAdsEnable = false;
			e.printStackTrace();
		}
		
		// If packageNames was never parsed, the loop in getUninstallGames throws and this catch
		// only prints it, so the lists stay empty and no "requested" event is sent.
		try {
			instance.getUninstallGames();
			logEvent("requested", null);
			NSDKUtils.log("e", "init Successfully");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Splits on ';' and keeps empty pieces between adjacent separators; a trailing ';' adds
	 * nothing because the loop stops on an empty remainder. Traced: "a;;b" gives "a", then "" from
	 * ";b", then "b"; "a;" gives only "a".
	 */
	private String[] getStringtoArray(String str) {
		String strings = str;
		List<String> appPackages = new ArrayList<String>();
		int count = 0;
		while (strings != null && !strings.isEmpty()) {
			if (strings.indexOf(';') == -1) {
				NSDKUtils.log("e",
						"DfpCustomInterstitial :: strings = " + strings);

				appPackages.add(strings);
				break;
			}

			appPackages.add(strings.substring(0, strings.indexOf(';')));
			NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages == "
					+ appPackages.get(count));
			strings = strings.substring(strings.indexOf(';') + 1);
			count++;
		}
		// Copying with String[].class turns the Object[] from toArray into a String[].
		return Arrays.copyOf(appPackages.toArray(),
				appPackages.toArray().length, String[].class);
	}

	public boolean isInterstitialEnable() {
		return houseAdsEnable;
	}

	/**
	 * True only when house ads are enabled here, HouseAdsManager reports them enabled, and at
	 * least one configured app is absent from the device.
	 */
	public boolean isInterstitialReady() {
		if(houseAdsEnable) {
			if(HouseAdsManager.getInstance().getEnable()) {
				if(instance.uninstalledPackageNames!=null) {
					if(instance.uninstalledPackageNames.size()>0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void showInterstitial(final String action_time) {
		isHouseAdClosed=false;;

		final Random random = new Random();
		// Returns without any callback when no uninstalled app is left, so the caller hears
		// nothing.
		if(instance.uninstalledPackageNames.size()<=0) {
			return;
		}
		// One index drives both lists so image and package stay matched; with three uninstalled
		// apps, nextInt(3) yields 0, 1 or 2.
		final int adPositionInFile = random.nextInt(instance.uninstalledPackageNames.size());
		final String imageName = instance.uninstalledImageNames.get(adPositionInFile);
		final String packageName = instance.uninstalledPackageNames.get(adPositionInFile);
		NSDKUtils.log("e","show Intestitial");
		// Avoids stacking a second dialog over a visible one; the random pick above is simply
		// dropped.
		if(instance.MyDialog!=null && instance.MyDialog.isShowing()) {
			return;
		}
		// Dialog construction and view changes are done on the activity's UI thread.
		instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.MyDialog = new Dialog(instance.mActivity);
				instance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				instance.MyDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				instance.MyDialog.setContentView(ViewUtil.getResId(instance.mActivity, "dfp_custom_template_ad", "layout"));
				instance.MyDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.BLACK));
				// Replaces the black background set just before with a fully transparent one, so
				// only the layout's own views are drawn.
				instance.MyDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0x00000000));

				int width = instance.mActivity.getResources()
						.getDisplayMetrics().widthPixels;
				int height = instance.mActivity.getResources()
						.getDisplayMetrics().heightPixels;
				// Sizes the window to the full display in pixels.
				instance.MyDialog.getWindow().setLayout(width, height);

				final ImageView mainImage = (ImageView) instance.MyDialog
						.findViewById(ViewUtil.getResId(instance.mActivity, "mainImage", "id"));
				NSDKUtils.log("e", getClass().getSimpleName() + " " + imageName.trim());
				// The drawable is found by its trimmed name, so entries in the resource list may
				// carry surrounding spaces.
				mainImage.setImageDrawable(instance.mActivity.getResources().getDrawable(
						ViewUtil.getResId(instance.mActivity, imageName.trim(), "drawable")));
				mainImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NSDKUtils.log("e", "Clicked");
						instance.MyDialog.cancel();
						instance.MyDialog.dismiss();
						String appName = instance.mActivity.getResources()
								.getString(
										ViewUtil.getResId(instance.mActivity,
												"app_name", "string"));
						if (appName != null) {
							appName = appName.trim();
							appName = appName.toLowerCase();
							// Normalises the app name for the referrer: " My Game" becomes
							// "my_game", giving a query like
							// id=pkg&referrer=utm_source%3Dhouse_ads_my_game, where %3D is an
							// encoded '='.
							appName = appName.replaceAll(" ", "_");
							NSDKUtils.log("e",
									"HouseAds package " + appName);
							
							
							openGameInPlayStore(instance.mActivity, packageName+"&referrer=utm_source%3Dhouse_ads_"+appName);
						}
						// Marks the showing as handled so the dismiss listener skips its own
						// "closed" event and callback.
						isHouseAdClosed=true;;
						// logEvent's second argument is stored as error_msg, so here that field
						// carries the package name.
						logEvent("clicked", packageName);
						if (instance.interstitialCallback != null) {
							instance.interstitialCallback.onAdClicked();
						}
					}
				});

				ImageView buttonClose = (ImageView) instance.MyDialog
						.findViewById(ViewUtil.getResId(instance.mActivity, "button_close", "id"));
				buttonClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						instance.MyDialog.cancel();
						instance.MyDialog.dismiss();
						NSDKUtils.log("e", "Closed Button");
						isHouseAdClosed=true;;
						logEvent("closed", packageName);
						if (instance.interstitialCallback != null) {
							instance.interstitialCallback.onAdDismissed();
						}
					}
				});

				// Outside touches do not close the ad; the back key can still cancel it, which
				// reaches the dismiss listener below.
				instance.MyDialog.setCanceledOnTouchOutside(false);
				instance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						instance.MyDialog.cancel();
						instance.MyDialog.dismiss();
						NSDKUtils.log("e", "Closed outside");
						// Reached with the flag false only when neither button handled the close,
						// such as the back key; it then reports the close that the buttons would
						// otherwise have sent.
						if(!isHouseAdClosed) {
							logEvent("closed", packageName);
							if (instance.interstitialCallback != null) {
								instance.interstitialCallback.onAdDismissed();
							}
						}
						isHouseAdClosed=true;
					}
				});

				// When the activity is finishing, nothing is shown and no show event or callback
				// is sent.
				if (!instance.mActivity.isFinishing()) {
					NSDKUtils.log("e", "showInterstitial isFinishing");
					logEvent("show_interstitial", packageName);
					// Passes the caller's action_time string, which logEvent records in the
					// error_msg field.
					logEvent("started", action_time);
					if (instance.interstitialCallback != null) {
						instance.interstitialCallback.onAdShown();
					}
					instance.MyDialog.show();
				}
			}
		});
	}
	
	/**
	 * Method used to identify app which are not on device
	 * 
	 * @return boolean
	 */
	private boolean getUninstallGames() {
		
		if(uninstalledPackageNames!=null) {
			uninstalledPackageNames.clear();
		}
		
		if(uninstalledImageNames!=null) {
			uninstalledImageNames.clear();
		}
		
		// Walks packageNames by index and reads imageNames at the same index, so the image list
		// needs at least as many entries; order is kept.
		for (int i = 0; i < packageNames.length; i++) {
			
			// An app counts as installed when the package manager can return its ApplicationInfo.
			if (!isAppInstalled(instance.mActivity, packageNames[i])) {
				uninstalledPackageNames.add(packageNames[i]);
				uninstalledImageNames.add(imageNames[i]);
			}
		}
		
		return uninstalledPackageNames.size()>0;
	}


	private static void openGameInPlayStore(Activity activity, String packageName) {
		
		try {
			NSDKUtils.log("e","HouseAds package "+packageName.trim());
			// Opens the Play Store web address for the package; the referrer suffix appended by
			// the caller goes into the same URL query.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName.trim())));
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName.trim())));
		}
	}

	private static boolean isAppInstalled(Context context, String packageName) {

		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	

	private void logEvent(final String action, final String errorMessage) {
		if(eventParams.size()>0) {
			eventParams.clear();
		}
		eventParams.put("ad_network", "house_ads");
		eventParams.put("ad_type", "interstitial");
		eventParams.put("action", action);

		action_time = null;

		// For "requested", action_time is whole seconds since the mediation init time; for every
		// other action it is seconds since the last request. Example: a request 12,500 ms after
		// init gives "12".
		if(action.equalsIgnoreCase("requested")) {
			requestTime = System.currentTimeMillis();
			action_time = ((requestTime-NSDKMoPub.MoPubMediation.mopub_init_time)/1000) + "";
		} else {
			elapsedSinceRequest = System.currentTimeMillis() - requestTime;
			action_time = elapsedSinceRequest/1000 + "";
		}
		
		if(action_time!=null && !action_time.isEmpty()) {
			eventParams.put("action_time", action_time);
		}
		
		if(action.equalsIgnoreCase("show_interstitial")) {
			showTime = System.currentTimeMillis();
		}
		
		// ad_time is whole seconds since the last "show_interstitial"; a show at 5,000 ms and a
		// close at 9,900 ms give "4".
		if(action.equalsIgnoreCase("closed")) {
			adTime = (System.currentTimeMillis()- showTime);
			adTime = adTime/1000;
			eventParams.put("ad_time", adTime+"");
		}

		if(errorMessage!=null && !errorMessage.isEmpty()) {
			eventParams.put("error_msg", errorMessage);
		}
		
		eventParams.put("mopub_priority", NSDKMoPub.MoPubMediation.moPub_calling_priority_interstitial+";"+NSDKMoPub.MoPubMediation.request_cycle_count_interstitial);
		// Request-stage actions report the current spot index, later actions the index minus one;
		// with spot_index_interstitial at 4, "requested" reports 4 and "clicked" reports 3.
		if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") 
			|| action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load") ) {
			eventParams.put("spot_index", NSDKMoPub.MoPubMediation.spot_index_interstitial+"");
			NSDKUtils.log("e", "house_ads ad_type: "+"interstitial"+" action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+NSDKMoPub.MoPubMediation.spot_index_interstitial+" adTime: "+adTime);
		} else {
			eventParams.put("spot_index", (NSDKMoPub.MoPubMediation.spot_index_interstitial-1)+"");
			NSDKUtils.log("e", "house_ads ad_type: "+"interstitial"+" action: "+action+" aTime: "+action_time+" eMsg: "+errorMessage+" sIndex: "+(NSDKMoPub.MoPubMediation.spot_index_interstitial-1)+" adTime: "+adTime);
		}

		// Gives the background thread a snapshot, since eventParams is cleared and refilled on the
		// next call.
		final HashMap<String, String> event = new HashMap<String, String>(eventParams);
		Thread thread = new Thread() {
			public void run() {
				NSDKMoPub.logFunnelEvent(event);
			}
		};
		thread.start();
		// Reset so the next event's log line does not carry this close's duration.
		adTime = 0;
	}

}
