/*
 * Reads one meta-data value once, when constructed, and keeps it.
 */
package com.dq.rocq.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** A Rocq app setting from the manifest meta-data (e.g. "appSecret"), or the given default. */
public class AppSecretStore {

	private final String value;

	public AppSecretStore(Context context, String key, String defaultValue) {
		String found = defaultValue;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A value of any type is turned into text, so an integer 5 becomes "5". A missing
			// bundle, a missing key or a failed lookup leaves the default.
			if (info.metaData != null && info.metaData.get(key) != null)
				found = String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
		}
		value = found;
	}

	public String getValue() {
		return value;
	}
}
