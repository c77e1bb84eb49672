/*
 * Classifies a click URL by its scheme and asks the package manager whether any installed activity
 * would accept a given intent.
 */
package alberen.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Checks for click URLs that open an app rather than a web page.
 */
public class CheckIntentUtils {

	/**
	 * A URL whose scheme is neither http nor https.
	 */
	public static boolean isDeepLink(String url) {
		if (url == null || !url.contains("://")) {
			return false;
		}
		String scheme = url.substring(0, url.indexOf("://")).toLowerCase();
		return !scheme.equals("http") && !scheme.equals("https");
	}

	/**
	 * True when queryIntentActivities, called with no flags, finds at least one matching activity.
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}
}
