/*
 * An activity that takes an incoming VIEW link, reads its query parameters and tries to open the
 * named activity of another package with the given data URL. When the package or class parameter
 * is missing, or the intent carries no link, it opens this app's own launcher activity instead. A
 * successful launch records a re-engagement event for the campaign and clears the saved referrer
 * deep link and campaign. onCreate first runs the DeepLinkSetup steps, then branches on the
 * intent, and ends every path by logging any exception it caught.
 */
package com.talvonix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkTest extends Activity {
	Context appContext;
	DeepLinkSetup deepLinkSetup;
    ReferrerPrefs prefs;

    String packageName = "";
    String className = "";
    String dataUrl = "";
    String dlp = "";
    String campaign = "";
    String payload = "";

    boolean deepLinkHandled = false;
	
	/**
	 * Builds an explicit VIEW intent with the component set to packageName/className and starts it
	 * only if it resolves to an exported activity. It returns true only in that case. An
	 * unresolved or non-exported target returns false without any fallback. If anything throws,
	 * this app's launcher activity is started instead and false is still returned.
	 */
	private static boolean deepLink(Context appContext, String packageName,
			String className, String appUrl) {
		AppLog.log("INSIDE DEEP LINK TEST CALL ------------");
		boolean activityStartStatus = false;
		try {
			try {
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(appUrl));
				intent.setClassName(packageName, className);
				// NEW_TASK lets the target start in its own task, and also lets a non-Activity
				// context call startActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PackageManager packageManager = appContext.getPackageManager();

				// resolveActivityInfo returns null when no activity with that exact component is
				// installed. The exported check matters because an activity of another app that is
				// not exported cannot be started from here.
				ActivityInfo targetInfo = intent.resolveActivityInfo(packageManager, 0);
				if (targetInfo != null && targetInfo.exported) {
					appContext.startActivity(intent);
					activityStartStatus = true;
				}
			} catch (Exception e) {
				AppLog.log("DeepLinkService Exception Test --------------"+ e.getMessage());
				AppLog.log("case not found------------launcher--------call");
				// The cast requires appContext to be an Activity. In this file it is always the
				// DeepLinkTest instance itself.
				String ownPackageName = ((Activity) appContext).getPackageName();
				Intent launchIntent = ((Activity) appContext).getPackageManager()
						.getLaunchIntentForPackage(ownPackageName);
				if (launchIntent != null) {
					AppLog.log("Class not found start intent");
					((Activity) appContext).startActivity(launchIntent);
				} else {
					AppLog.log("class not found intent did'nt call");
				}
				// False is returned even when the launcher fallback started, so callers count only
				// a real deep-link launch.
				activityStartStatus = false;
			}
		} catch (Throwable ignored) {
			// the launcher fallback failed as well
		}
		return activityStartStatus;
	}

	/**
	 * Sends one "_reengagement" event whose single parameter maps the event name to the campaign.
	 * Only an exact empty string skips the event. A null campaign does not equal "", so it goes
	 * into the map as a null value.
	 */
	public static void onDeepLinkCount(Context context, String campaign) {
		try {
			String eventName = "_reengagement";
            if(!"".equals(campaign)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(eventName, campaign);
                PAgent.onEvent(eventName, params);
            }
		} catch (Exception e) {
			AppLog.logException("Exception thrown in DeepLink", e);
            AppLog.log("Deeplink_Exception:Test----------"+e.getMessage());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deeplinkdemo);

		appContext = this;

		try {
            String strInstallReferrer = AppState.getInstance().installReferrer;
			deepLinkSetup = new DeepLinkSetup(appContext);
            prefs = new ReferrerPrefs(appContext);

            // These four setup calls run in this fixed order, before the incoming intent is read.
            deepLinkSetup.setUp();
			deepLinkSetup.prepare();
			deepLinkSetup.configure();
			deepLinkSetup.start();

            Intent appLinkIntentTest = ((Activity) appContext).getIntent();
            String appLinkActionTest = appLinkIntentTest.getAction();
            Uri appLinkDataTest = appLinkIntentTest.getData();

            AppLog.log("Papper appLinkDataTest------------ " + appLinkDataTest);
            AppLog.log("Papper appLinkActionTest------------ " + appLinkActionTest);
            AppLog.log("Papper appLinkIntentTest------------ " + appLinkIntentTest);


            String utilityDLClassName = String.valueOf(appLinkDataTest);
            // Both conditions are needed. An intent with another action, or with no data at all,
            // goes to the launcher branch below.
            if (appLinkDataTest != null && Intent.ACTION_VIEW.equals(appLinkActionTest)) {
                AppLog.log("case1------------DeeplinkTest----call");


                // getQueryParameter returns null for an absent parameter, so these fields can
                // change from their "" defaults to null. For example, a query of
                // pkgName=com.example&className=com.example.Main sets dataUrl, dlp, payload and
                // campaign to null.
                packageName = appLinkDataTest.getQueryParameter("pkgName");
                className = appLinkDataTest.getQueryParameter("className");
                dataUrl = appLinkDataTest.getQueryParameter("dataUrl");
                dlp = appLinkDataTest.getQueryParameter("dlp");
                payload = appLinkDataTest.getQueryParameter("p");
                campaign = appLinkDataTest.getQueryParameter("c");

                AppLog.log("pepper dlpkgName---test----------- " + packageName);
                AppLog.log("pepper dlclassName---test----------- " + className);
                AppLog.log("pepper dldata-----test------- " + dataUrl);
                AppLog.log("pepper  dlp-----test------- " + dlp);
                AppLog.log("pepper  c------test------ " + campaign);
                AppLog.log("pepper  p-----test------- " + payload);

                // TextUtils.isEmpty treats null and "" alike, so a missing parameter and an empty
                // parameter both fall back to the launcher.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                    AppLog.log("CAll ------------launcher class--------");
                    try {

                        // This local variable shadows the packageName field, which keeps the value
                        // read from the link.
                        String packageName = getPackageName();
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        // start the launcher activity by its class name
                        String clsName = launchIntent != null && launchIntent.getComponent() != null
                                ? launchIntent.getComponent().getClassName()
                                : String.valueOf(launchIntent);
                        // With no launch intent, clsName becomes the text "null". Class.forName
                        // then throws ClassNotFoundException, which is caught below, so nothing is
                        // started.
                        Class<?> cls = Class.forName(clsName);

                        Intent i = new Intent(this, cls);
                        startActivity(i);
                    } catch (ClassNotFoundException e) {
                        AppLog.log("CATCHHHHHH---------------" + e.getException());
                        e.printStackTrace();
                    }
                } else {
                    AppLog.log("CAll ------------if-----------deep---------");
                    // The field records whether the target activity actually started.
                    deepLinkHandled = deepLink(appContext, packageName, className, dataUrl);

                    if (deepLinkHandled) {
                        try {
                            if (false) {
                                throw new UnsupportedEncodingException();
                            }

                            // The event and the reset below run only after a confirmed launch of
                            // the target.
                            onDeepLinkCount(appContext, campaign);

					    	/*Declaring to reset the referrer data*/
                            AppState.getInstance().referrerReset = true;
                            // Deep link, utility deep link and campaign are cleared to empty
                            // strings. The saved payload is left as it was.
                            AppLog.log("Deferred Deeplink Set Null-------------");
                            prefs.saveDeepLink("");
                            prefs.saveUtilityDeepLink("");
                            prefs.saveCampaign("");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppLog.log("Deeplink count not increases");
                    }
                }
            } else {
                AppLog.log("case0------------launcher--------call");
                // This also shadows the packageName field. Here it names this app's own package.
                String packageName = ((Activity) appContext).getPackageName();
				
				/*No link data, open the app launcher activity*/
                Intent launchIntent = ((Activity) appContext).getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    AppLog.log("IFFFFFFFFFFFF-----------------FFFFFFFFFFFFFFFFF");
                    ((Activity) appContext).startActivity(launchIntent);
                } else {
                    AppLog.log("ELSEEEEEEEEE--------------elseeeeeeeeee");
                }
            }
		} catch (Exception e) {
			// Failures in setup or routing are only logged. No branch of onCreate calls finish(),
			// so the activity stays on its layout.
			AppLog.log("EXception DeeplinkTEST-------------"+e.getMessage());
		}
	}
}
