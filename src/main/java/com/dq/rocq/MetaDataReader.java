/*
 * Looks up the app's own ApplicationInfo with meta-data on every call. A missing bundle, a missing
 * key or a failed lookup all give null.
 */
package com.dq.rocq;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the Rocq settings from the application's meta-data in the manifest. */
public class MetaDataReader {

	/** The drawable name given as meta-data "rocq_notofication_icon", or null. */
	public String getNotificationIcon(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString also gives null when the key holds a value that is not a string.
			return info.metaData == null ? null : info.metaData.getString("rocq_notofication_icon");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
