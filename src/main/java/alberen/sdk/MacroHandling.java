/*
 * Expands macro tokens in a string using a token table that is built fresh for every call.
 * MacroReplacing asks values() for the table, so time, random and location values are current. For
 * each token found in the text, it replaces every occurrence, URL-encoding the value first in
 * "url" mode. values() reads the device, the app's preferences and static fields of
 * AlberenConstants, AlberenAdSDK and DisplayAds, so those must be set before a URL is built if it
 * is to carry real values. Any exception is reported through DebugTrack, and the text as replaced
 * so far is returned.
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills the {macro} tokens of the server URLs (AlberenConstants.replaceParameter, userDetail,
 * the opportunity "{bannerlocation}" and the ad list "{reason}") with device, app and user
 * values. Mode "url" URL-encodes each value; any other mode ("html") inserts it as it is.
 * Tokens the SDK has no value for become empty.
 */
public class MacroHandling {

	public static String MacroReplacing(String text, String mode) {
		// A null text comes back as null, without the table being built.
		if (text == null) {
			return text;
		}
		String result = text;
		try {
			for (Map.Entry<String, String> entry : values().entrySet()) {
				// Keys include their braces or brackets, so "{adid}" never matches inside
				// "{adidmd5}", and the order of the keys does not decide which token wins.
				if (result.contains(entry.getKey())) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					if (mode.equalsIgnoreCase("url")) {
						// UTF-8 form encoding turns a space into "+" and "/" into "%2F", so values
						// with spaces or slashes can sit inside a query string.
						value = URLEncoder.encode(value, "UTF-8");
					}
					result = result.replace(entry.getKey(), value);
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "MacroReplacing()", "", "", "", "", "MacroHandling", 0);
		}
		return result;
	}

	/**
	 * Builds the token table anew on each call. With no application context, every device-derived
	 * value is empty or 0, and only static fields and build constants carry data.
	 */
	private static Map<String, String> values() {
		Context ctx = AlberenConstants.appContext;
		Map<String, String> m = new LinkedHashMap<String, String>();
		long now = System.currentTimeMillis();
		String androidId = "";
		String carrier = "", operator = "";
		String appName = "", pkg = "", apv = "", apvc = "";
		int screenWidth = 0, screenHeight = 0;
		SharedPreferences prefs = null;
		if (ctx != null) {
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The telephony and version lookups are each wrapped in a try, so a failure leaves
			// just those values empty while the rest of the table is still built.
			try {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				carrier = tm.getNetworkOperatorName();
				operator = tm.getNetworkOperator();
			} catch (Exception e) {
			}
			pkg = ctx.getPackageName();
			appName = String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
			try {
				apv = Parameter.getInstance().AppVersion();
				apvc = "" + Parameter.getInstance().AppVersionCode();
			} catch (Exception e) {
			}
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// The profile id comes from the "Profile_id" preferences file under key "pid", and is
		// empty when missing.
		String profileId = ctx == null ? "" : ctx.getSharedPreferences("Profile_id", 0).getString("pid", "");
		m.put("{publisher_id}", AlberenConstants.strPublisherId);
		m.put("{date}", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
		m.put("{adidmd5}", Parameter.md5(AlberenConstants.strAdId));
		m.put("{adidsha1}", Parameter.SHA1(AlberenConstants.strAdId));
		m.put("{adid}", AlberenConstants.strAdId);
		m.put("{screenHeight}", "" + screenHeight);
		m.put("{screenWidth}", "" + screenWidth);
		m.put("{appurl}", "https://play.google.com/store/apps/details?id=" + pkg);
		m.put("{random}", "" + Math.random());
		// {timestamp} and [timestamp] are milliseconds and {time} is whole seconds: now = 12345678
		// gives "12345678" and "12345".
		m.put("{timestamp}", "" + now);
		m.put("[timestamp]", "" + now);
		m.put("{time}", "" + now / 1000);
		m.put("{profile_id}", profileId);
		// These device identifiers always become empty strings, as do the account number, Wi-Fi
		// MAC and IMSI tokens below.
		m.put("{device_id_md5}", "");
		m.put("{device_id_sha1}", "");
		m.put("{device_id}", "");
		m.put("{android_id_md5}", Parameter.md5(androidId));
		m.put("{android_id_sha1}", Parameter.SHA1(androidId));
		m.put("{android_id}", androidId);
		m.put("{ip}", AlberenConstants.strIp);
		m.put("{default_account_number}", "");
		m.put("{wifi_mac_id}", "");
		m.put("{platform}", AlberenConstants.OS);
		m.put("{osv}", android.os.Build.VERSION.RELEASE);
		m.put("{device_brand}", android.os.Build.BRAND);
		m.put("{device_model}", android.os.Build.MODEL);
		m.put("{device_manufacture}", android.os.Build.MANUFACTURER);
		m.put("{app_name}", appName);
		m.put("{ajv}", AlberenConstants.ajv);
		m.put("{v}", AlberenConstants.v);
		m.put("{apvc}", apvc);
		m.put("{apv}", apv);
		m.put("{carrier}", carrier);
		m.put("{telco_code}", operator);
		// The operator code is split after its first three characters: "310260" gives MCC "310"
		// and MNC "260". A three-character code gives an empty MNC, and anything shorter leaves
		// both empty.
		m.put("{telco_mnc}", operator.length() > 3 ? operator.substring(3) : "");
		m.put("{telco_mcc}", operator.length() >= 3 ? operator.substring(0, 3) : "");
		m.put("{imsi}", "");
		m.put("{contype}", ctx == null ? "" : Parameter.getConnectivityStatusStringSecond(ctx));
		m.put("{speed}", ctx == null ? "" : Parameter.get_network(ctx));
		m.put("{ua}", AlberenConstants.strUa);
		m.put("{country}", AlberenConstants.strCountry);
		m.put("{city}", AlberenConstants.strCity);
		m.put("{street}", AlberenConstants.strStreet);
		m.put("{pkg_name}", pkg);
		m.put("{lat}", AlberenConstants.strlat);
		m.put("{lan}", AlberenConstants.strlon);
		// These two carry values that other classes set: the ad list reason and the current banner
		// location.
		m.put("{reason}", AlberenAdSDK.resMassageAj);
		m.put("{bannerlocation}", DisplayAds.strlocation);
		m.put("{u_age}", AlberenConstants.age);
		m.put("{u_gender}", AlberenConstants.gender);
		m.put("{u_lang}", AlberenConstants.language);
		m.put("{u_dob}", AlberenConstants.dob);
		m.put("{u_email}", AlberenConstants.email);
		m.put("{u_cid}", AlberenConstants.complilationId);
		m.put("{u_clang}", AlberenConstants.contentLanguage);
		m.put("{custom}", AlberenConstants.customVaraible);
		// The MSISDN is read from the app's default shared preferences under "msisdn", and is
		// empty when absent.
		m.put("{msisdn}", prefs == null ? "" : prefs.getString("msisdn", ""));
		return m;
	}
}
