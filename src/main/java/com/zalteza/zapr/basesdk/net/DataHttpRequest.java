/*
 * Adds authentication and country headers to a generic HTTP request. setAuthHeaders sends the
 * package name, timestamp, advertising id and device id, plus an auth-id that generateAuthId
 * hashes from the package name, advertising id and timestamp it sends.
 */
package com.zalteza.zapr.basesdk.net;

import android.text.TextUtils;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DataHttpRequest extends GenericHttpRequest {

	public void setAuthHeaders(String packageName, String advertisingId,
			long timeInMs, String deviceId) {
		// The auth-id hashes timeInMs and the timestamp header carries that same value, so both
		// come from the one argument.
		getRequestHeaders().put("auth-id",
				generateAuthId(packageName, advertisingId, timeInMs));
		getRequestHeaders().put("package-name", packageName);
		getRequestHeaders().put("timestamp", "" + timeInMs);
		getRequestHeaders().put("advt-id", advertisingId);
		getRequestHeaders().put("device-id", deviceId);
	}

	public void setCountryCodeHeader(String isoCode2) {
		// A null or empty code adds no header at all, rather than an empty one.
		if (!TextUtils.isEmpty(isoCode2)) {
			getRequestHeaders().put("country-code", isoCode2);
		}
	}

	public static String generateAuthId(String packageName,
			String advertisingId, long timeInMs) {
		String authId = "";

		try {
			String leadingPlaceholder = "", trailingPlaceHolder = "";
			if (!TextUtils.isEmpty(advertisingId)) {
				// If the id is shorter than five characters, substring throws, the catch logs it,
				// and the method returns an empty string. A null or empty id adds nothing to the
				// hashed text.
				leadingPlaceholder = advertisingId.substring(0, 5);
				trailingPlaceHolder = advertisingId.substring(
						(advertisingId.length() - 5), advertisingId.length());
			}
			Date date = new Date(timeInMs);
			// The fields run seconds first, in UTC. For example, 0 ms formats as
			// 00:00:00:1970:01:01, which is appended after the ten id characters and the package
			// name before MD5 hashing.
			SimpleDateFormat format = new SimpleDateFormat("ss:mm:HH:yyyy:MM:dd", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String txn = leadingPlaceholder + trailingPlaceHolder + packageName
					+ format.format(date);
			authId = Util.generateMD5Hash(txn);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return authId;
	}

}
