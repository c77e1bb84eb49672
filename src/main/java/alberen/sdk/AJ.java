/*
 * Fetches the ad list over HTTP and turns its JSON into the shared per-ad vectors in
 * AlberenConstants plus a list of mediation maps. parseCreative empties every vector, then appends
 * one value per vector for each ad, so the same index across all vectors describes one ad; absent
 * keys take defaults from the current runtime settings. stringVectors is the one table linking
 * JSON keys to vectors, used both for clearing and for parsing. A finished parse sets
 * AlberenAdSDK.dataUpdatedInVector to "true".
 */
package alberen.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad list ("aj") fetch and parse. The reply is JSON: "ads" is an array of ad entries whose keys
 * are the names of the parallel AlberenConstants vectors ("vBannerURL", "vZoneId", ...), one
 * element per vector for every entry; "vast79" is an array of entries for mediation, with the
 * same keys plus "vVastURL".
 */
public class AJ {
	private static AJ _instance;
	/**
	 * Rebuilt by each parseCreative, one map per "vast79" entry; vector keys and vVastURL hold
	 * Strings while vSessionCap, vDayCap and vWeight hold Integers.
	 */
	public static ArrayList<HashMap<String, String>> vast79Data = new ArrayList<HashMap<String, String>>();

	private AJ() {
	}

	public static AJ getInstance() {
		if (_instance == null) {
			_instance = new AJ();
		}
		return _instance;
	}

	/**
	 * The device's first non-loopback IPv4 address, or "" when there is none.
	 */
	public static String getIpAddress() throws Exception {
		// Interfaces and their addresses are tried in enumeration order and the first match wins;
		// any address text containing ':' counts as IPv6 and is passed over.
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(':') < 0) {
					return address.getHostAddress();
				}
			}
		}
		return "";
	}

	/**
	 * GETs the URL and returns the body, or null when the request fails or does not answer 200.
	 */
	public byte[] fetchData(String strUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(strUrl).openConnection();
			// Timeouts are milliseconds taken from strAdFetchTimeout; a non-numeric value throws
			// inside the try, so it is reported and null is returned like any other failure.
			connection.setConnectTimeout(Integer.parseInt(AlberenConstants.strAdFetchTimeout));
			connection.setReadTimeout(Integer.parseInt(AlberenConstants.strAdFetchTimeout));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "fetchData()", strUrl, AlberenConstants.strPublisherId, "", "", "AJ", 0);
			return null;
		} finally {
			// Disconnect also runs after the early null return for a non-200 status.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Text of a mediation (VAST) URL after macro expansion, or "" when nothing came back.
	 */
	public String getstrWrapper(String url) {
		try {
			// Spaces become %20 before macros are expanded, e.g. "a b" is sent as "a%20b"; a
			// failed fetch gives "" rather than null.
			byte[] data = fetchData(MacroHandling.MacroReplacing(url.replaceAll(" ", "%20").trim(), "url"));
			return data == null ? "" : new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Empties every parallel vector, so index 0 belongs to the next parsed entry.
	 */
	public void initialiseCreativeVector() {
		// stringVectors returns a new map on each call, but its values are the shared
		// AlberenConstants vectors, so clearing them here empties the global lists.
		for (Vector<?> vector : stringVectors().values()) {
			vector.clear();
		}
		// These three integer vectors are not in that table and are cleared on their own.
		AlberenConstants.vSessionCap.clear();
		AlberenConstants.vDayCap.clear();
		AlberenConstants.vWeight.clear();
	}

	public void parseCreative(InputStream inputStream) throws Exception {
		// Clearing happens before the reply is parsed, so input that fails to parse leaves every
		// vector empty and the exception propagates to the caller.
		initialiseCreativeVector();
		vast79Data.clear();
		JSONObject root = new JSONObject(UserProfileManager.convertInputStreamToString(inputStream));
		JSONArray ads = root.optJSONArray("ads");
		HashMap<String, Vector<String>> vectors = stringVectors();
		// Each ad appends exactly one element to every vector, so after two ads every vector has
		// size 2 and index i means the same ad everywhere; with no "ads" array they stay empty.
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			for (String key : vectors.keySet()) {
				// An absent key takes that key's default, e.g. no "vStatus" gives "running" and no
				// "vSourceType" gives "1".
				vectors.get(key).add(ad.optString(key, defaultValue(key)));
			}
			// Absent or non-numeric caps and weight become 0.
			AlberenConstants.vSessionCap.add(ad.optInt("vSessionCap", 0));
			AlberenConstants.vDayCap.add(ad.optInt("vDayCap", 0));
			AlberenConstants.vWeight.add(ad.optInt("vWeight", 0));
		}
		JSONArray vast = root.optJSONArray("vast79");
		for (int i = 0; vast != null && i < vast.length(); i++) {
			JSONObject entry = vast.getJSONObject(i);
			// A raw map because it mixes String and Integer values.
			HashMap map = new HashMap();
			for (String key : vectors.keySet()) {
				map.put(key, entry.optString(key, defaultValue(key)));
			}
			map.put("vVastURL", entry.optString("vVastURL"));
			map.put("vClickTrackURL2", entry.optString("vClickTrackURL2"));
			// Entries without vPreCaching take the current strPreFetch setting.
			map.put("vPreCaching", entry.optString("vPreCaching", AlberenConstants.strPreFetch));
			// MediationAds reads the caps and weight as Integers.
			map.put("vSessionCap", entry.optInt("vSessionCap", 0));
			map.put("vDayCap", entry.optInt("vDayCap", 0));
			map.put("vWeight", entry.optInt("vWeight", 0));
			vast79Data.add(map);
		}
		// Set only after both lists are rebuilt; a parse failure leaves the flag as it was.
		AlberenAdSDK.dataUpdatedInVector = "true";
	}

	/**
	 * Defaults are read from AlberenConstants when the parse runs, so they reflect whatever
	 * runtime settings were applied before the call; unlisted keys default to "".
	 */
	private static String defaultValue(String key) {
		switch (key) {
			case "vExpiryTime": return AlberenConstants.strBannerExpTime;
			case "vCreativeExpiryTime": return AlberenConstants.strCreativeExpTime;
			case "vSkipText": return AlberenConstants.strSkipText;
			case "vPreFetching": return AlberenConstants.strPreFetch;
			case "vClickTime": return AlberenConstants.strClickTime;
			case "vRatio": return AlberenConstants.strRatio;
			case "vSkipTime": return AlberenConstants.strSkipToAppearAfter;
			case "vStatus": return "running";
			case "vSourceType": return "1";
			default: return "";
		}
	}

	/**
	 * The single key-to-vector table used for clearing, for parsing ads and for building mediation
	 * maps; a vector added here is handled by all three, and its key must match the JSON field
	 * name exactly.
	 */
	private static HashMap<String, Vector<String>> stringVectors() {
		HashMap<String, Vector<String>> v = new HashMap<String, Vector<String>>();
		v.put("vStatus", AlberenConstants.vStatus);
		v.put("vSize", AlberenConstants.vSize);
		v.put("vFrom", AlberenConstants.vFrom);
		v.put("vClickURL", AlberenConstants.vClickURL);
		v.put("vLogURL", AlberenConstants.vLogURL);
		v.put("vClickTrackURL", AlberenConstants.vClickTrackURL);
		v.put("vBannerURL", AlberenConstants.vBannerURL);
		v.put("vZoneId", AlberenConstants.vZoneId);
		v.put("vBannerId", AlberenConstants.vBannerId);
		v.put("vType", AlberenConstants.vType);
		v.put("vDisplayType", AlberenConstants.vDisplayType);
		v.put("vExpiryTime", AlberenConstants.vExpiryTime);
		v.put("vCreativeExpiryTime", AlberenConstants.vCreativeExpiryTime);
		v.put("vContentType", AlberenConstants.vContentType);
		v.put("vWidth", AlberenConstants.vWidth);
		v.put("vHeight", AlberenConstants.vHeight);
		v.put("vVidTrack", AlberenConstants.vVidTrack);
		v.put("vSkipTime", AlberenConstants.vSkipTime);
		v.put("vSkipCrossTime", AlberenConstants.vSkipCrossTime);
		v.put("vSourceType", AlberenConstants.vSourceType);
		v.put("vCampainBanner", AlberenConstants.vCampainBanner);
		v.put("vCampainBanner50", AlberenConstants.vCampainBanner50);
		v.put("vCampainBanner250", AlberenConstants.vCampainBanner250);
		v.put("vCampainBannerContentType50", AlberenConstants.vCampainBannerContentType50);
		v.put("vCampainBannerContentType250", AlberenConstants.vCampainBannerContentType250);
		v.put("vNativeTitle", AlberenConstants.vNativeTitle);
		v.put("vNativeSubTitle", AlberenConstants.vNativeSubTitle);
		v.put("vNativeRating", AlberenConstants.vNativeRating);
		v.put("vNativeBottomText", AlberenConstants.vNativeBottomText);
		v.put("vNativePkgName", AlberenConstants.vNativePkgName);
		v.put("vNativeEarnValue", AlberenConstants.vNativeEarnValue);
		v.put("vNativeDescription", AlberenConstants.vNativeDescription);
		v.put("vNativeTC", AlberenConstants.vNativeTC);
		v.put("vdTrackStartURLs", AlberenConstants.vdTrackStartURLs);
		v.put("vdTrackFirstQUrls", AlberenConstants.vdTrackFirstQUrls);
		v.put("vdTrackSecondQUrls", AlberenConstants.vdTrackSecondQUrls);
		v.put("vdTrackMidPointUrls", AlberenConstants.vdTrackMidPointUrls);
		v.put("vdTrackCompleteUrls", AlberenConstants.vdTrackCompleteUrls);
		v.put("vSkipText", AlberenConstants.vSkipText);
		v.put("vPreFetching", AlberenConstants.vPreFetching);
		v.put("vClickTime", AlberenConstants.vClickTime);
		v.put("vRatio", AlberenConstants.vRatio);
		v.put("vLocal_targeting", AlberenConstants.vLocal_targeting);
		return v;
	}
}
