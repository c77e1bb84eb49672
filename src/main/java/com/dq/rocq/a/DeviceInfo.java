/*
 * Reads ANDROID_ID from the secure settings once, when constructed; getValue returns that same
 * string afterwards.
 */
package com.dq.rocq.a;

import android.content.Context;
import android.provider.Settings;

/** The device's id (ANDROID_ID) that the push responses carry. */
public class DeviceInfo {

	private final String value;

	public DeviceInfo(Context context) {
		value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getValue() {
		return value;
	}
}
