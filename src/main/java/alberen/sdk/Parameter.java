/*
 * Collects device, app and network facts for the SDK as plain values: OS release, package name,
 * carrier, a network-provider location and its reverse-geocoded address, app version, and
 * connection kind. It also offers MD5 and SHA-1 hex digests and a double Base64 encoding. One
 * lazily created instance is held statically, and only the location methods share state:
 * getLocationFromCell keeps the manager and listener it last registered so its next call can
 * remove them first. Nearly every method catches exceptions, reports them through DebugTrack and
 * returns the default it started with, such as an empty string or zeros.
 */
package alberen.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Parameter {
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;

	String TAG = "Parameter";
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static Parameter _instance;
	/**
	 * Manager and listener from the latest successful registration in getLocationFromCell, kept so
	 * the next call can unregister the old listener before adding its own; both stay null until
	 * then.
	 */
	private LocationManager listenerLocationManager;
	private LocationListener activeLocationListener;

	private Parameter() {

	}

	public static Parameter getInstance() {
		try {
			if (_instance == null) {
				_instance = new Parameter();
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getInstance()", "", "", "", "", "Parameter", 0);
		}
		return _instance;
	}

	/**
	 * Getting phone os version.
	 * 
	 * @return
	 */
	public String getOSversion() {
		String OSversionRelease = "";
		try {
			OSversionRelease = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getOSversion()", "", "", "", "", "Parameter", 0);
		}
		return OSversionRelease;
	}

	/**
	 * Getting package name of app.
	 * 
	 * @param Ctx
	 * @return
	 */
	public String getPackageName(Context Ctx) {
		String packageName = "";
		try {
			// Asks the application context rather than Ctx itself; a null Ctx lands in the catch
			// and yields an empty string.
			packageName = Ctx.getApplicationContext().getPackageName();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getPackageName()", "", "", "", "", "Parameter", 0);
		}

		return packageName;
	}

	/**
	 * Getting Mobile carrier name like Airtel/vodafone.
	 * 
	 * @param Ctx
	 * @return
	 */
	public String getCarrierName(Context Ctx) {
		String CarrierName = "";
		try {
			// Name of the registered network operator; it can be empty when no network is
			// registered, and a failed lookup also leaves the empty default.
			TelephonyManager telephonyManager = (TelephonyManager) Ctx.getSystemService(Context.TELEPHONY_SERVICE);
			CarrierName = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getCarrierName()", "", "", "", "", "Parameter", 0);
		}
		return CarrierName;
	}

	/**
	 * Returns lat and long to find location.
	 * 
	 * @param Ctx
	 * @return
	 */
	public double[] getLocationFromCell(Context Ctx) {
		// Slot 0 holds latitude and slot 1 longitude; both stay 0 when no fix is available, which
		// getCountryName treats as having no location.
		final double[] locationCoordinates = new double[2];
		locationCoordinates[0] = 0;
		locationCoordinates[1] = 0;
		try {
			LocationManager lm = (LocationManager) Ctx.getSystemService(Context.LOCATION_SERVICE);

			// Cached fix from the network provider, returned at once without waiting; null when
			// none is cached, leaving the zeros.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				locationCoordinates[0] = latitude;
				locationCoordinates[1] = longitude;
			}

			// Location listening
			LocationListener locationListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					// Writes into the same array already returned to the caller, so a caller that
					// keeps the array sees later fixes replace the first values.
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					locationCoordinates[0] = latitude;
					locationCoordinates[1] = longitude;
				}
			};
			// Removes the listener from the previous call so repeated calls keep at most one
			// registration alive.
			if (activeLocationListener != null && listenerLocationManager != null) {
				listenerLocationManager.removeUpdates(activeLocationListener);
			}
			// Minimum time is 1000 × 60 × 60 × 24 = 86,400,000 ms, one day, and minimum distance
			// 10 metres. Registering needs a Looper on the calling thread; otherwise the platform
			// throws, the catch reports it, and the cached values are still returned.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60 * 60 * 24, 10, locationListener);
			listenerLocationManager = lm;
			activeLocationListener = locationListener;
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getLocationFromCell()", "", "", "", "", "Parameter", 0);
		}
		return locationCoordinates;
	}

	/**
	 * Returns country name from lat and long.
	 * 
	 * @param Ctx
	 * @param lat
	 * @param lng
	 * @return
	 */
	public String[] getCountryName(Context Ctx, double lat, double lng) {
		// Slots are feature name, locality and country, in that order; all three stay empty when
		// the coordinates are (0, 0) or the lookup fails.
		String[] addressArray = { "", "", "" };
		try {
			if (lat != 0 || lng != 0) {
				Geocoder geoCoder = new Geocoder(Ctx, Locale.getDefault());
				try {
					// Takes the first of at most one result; an empty result list makes get(0)
					// throw, and individual Address fields may still be null.
					Address addressObj = geoCoder.getFromLocation(lat, lng, 1).get(0);
					String CountryName = addressObj.getCountryName();
					String Locality = addressObj.getLocality();
					String feature = addressObj.getFeatureName();
					addressArray[0] = feature;
					addressArray[1] = Locality;
					addressArray[2] = CountryName;
				} catch (Exception io) {
					// Geocoder failures, such as no result or no service, are not reported; they
					// just yield three empty strings.
					addressArray[0] = "";
					addressArray[1] = "";
					addressArray[2] = "";
				}
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getCountryName()", "", "", "", "", "Parameter", 0);
		}
		return addressArray;
	}

	/**
	 * MD5 hash of a string.
	 * 
	 * @param input
	 * @return
	 */
	public static String md5(String input) {
		String md5 = "";
		if (null == input || input.equalsIgnoreCase(""))
			return md5;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes(), 0, input.length());
			// Signum 1 makes BigInteger read the digest bytes as a non-negative number, which
			// toString(16) prints in lowercase hex without padding.
			md5 = new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			DebugTrack.SendExceptionReport(e.toString(), "md5()", "", "", "", "", "Parameter", 0);
		}
		return md5;
	}

	/**
	 * Sha1 string
	 * 
	 * @param text
	 * @return
	 */
	public static String SHA1(String text) {
		// Null or empty text returns an empty string; otherwise the 20-byte SHA-1 digest becomes
		// 40 lowercase hex digits through convertToHex.
		String convertedValue = "";
		if (null == text || text.equalsIgnoreCase(""))
			return convertedValue;
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes each character as one byte, so text.length() matches the byte
			// count for characters in that set.
			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sha1hash = md.digest();
			convertedValue = convertToHex(sha1hash);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "SHA1()", "", "", "", "", "Parameter", 0);
		}
		return convertedValue;
	}

	/**
	 * Turns each byte into two lowercase hex digits, high nibble first. For byte 0xAF (-81), (b
	 * >>> 4) & 0x0F gives 10, written as 'a', then b & 0x0F gives 15, written as 'f', producing
	 * "af"; the do-while runs exactly twice per byte.
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		try {
			for (byte b : data) {
				int halfbyte = (b >>> 4) & 0x0F;
				int two_halfs = 0;
				do {
					buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
					halfbyte = b & 0x0F;
				} while (two_halfs++ < 1);
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "convertToHex()", "", "", "", "", "Parameter", 0);
		}
		return buf.toString();
	}

	/**
	 * Get app version name.
	 * 
	 * @return
	 */
	public String AppVersion() {
		// Reads versionName for this app's own package through AlberenConstants.appContext, so
		// that context must be set before the call; a null name gives the empty default.
		String version = "";
		PackageInfo pInfo = null;
		try {
			pInfo = AlberenConstants.appContext.getPackageManager().getPackageInfo(AlberenConstants.appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			DebugTrack.SendExceptionReport(e.toString(), "AppVersion()", "", "", "", "", "Parameter", 0);
		}
		if (pInfo.versionName != null)
			version = pInfo.versionName;
		return version;
	}

	/**
	 * Get app version code.
	 * 
	 * @return
	 */
	public int AppVersionCode() {
		PackageInfo pInfo = null;
		try {
			pInfo = AlberenConstants.appContext.getPackageManager().getPackageInfo(AlberenConstants.appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			DebugTrack.SendExceptionReport(e.toString(), "AppVersionCode()", "", "", "", "", "Parameter", 0);
		}
		return pInfo.versionCode;
	}

	/**
	 * Double base64.
	 * 
	 * @param text
	 * @return
	 */
	public static String doubleBase64(String text) {
		// Base64-encodes the text's bytes, then encodes that output again. For "a" the first pass
		// gives "YQ==" plus a newline, and the second encodes those five bytes to "WVE9PQo=" plus
		// a newline.
		String encodedString = text;
		try {
			byte[] byteData = null;
			if (Build.VERSION.SDK_INT >= 8) {
				byteData = Base64.encode(text.getBytes(), Base64.DEFAULT);
				byteData = Base64.encode(byteData, Base64.DEFAULT);
			} else {
				byteData = null;
				encodedString = "";
			}
			encodedString = new String(byteData);
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "doubleBase64()", "", "", "", "", "Parameter", 0);
		}
		// Base64.DEFAULT wraps long output and ends with a newline; removing all whitespace leaves
		// a single-line string such as "WVE9PQo=".
		return encodedString.replaceAll("\\s+", "");
	}

	/**
	 * Returns "WIFI" or "MOBILE" for a connected network of that type, "-" when nothing is
	 * connected, and an empty string for other connected types or when the lookup throws.
	 */
	public static String getConnectivityStatusStringSecond(Context context) {
		String network_type = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					network_type = "WIFI";
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					network_type = "MOBILE";
				}
			} else {
				network_type = "-";
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getConnectivityStatusStringSecond()", "", "", "", "", "NetworkUtil", 0);
		}
		return network_type;
	}

	/**
	 * Like getConnectivityStatusStringSecond, but a connected mobile network is reported by
	 * generation instead of "MOBILE"; connected types other than Wi-Fi and mobile end with an
	 * empty string.
	 */
	public static String get_network(Context context) {
		String network_type = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					network_type = "WIFI";
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					// Mobiles
					int networkType = activeNetwork.getSubtype();
					// Groups the radio subtype into a generation label: LTE gives "4G", UMTS or
					// HSPA+ give "3G", GPRS or EDGE give "2G", and any unlisted subtype gives "?".
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS: // ---> 1
					case TelephonyManager.NETWORK_TYPE_EDGE: // ---> 2
					case TelephonyManager.NETWORK_TYPE_CDMA: // ---> 4
					case TelephonyManager.NETWORK_TYPE_1xRTT: // ---> 7
					case TelephonyManager.NETWORK_TYPE_IDEN: // ---> 11
						network_type = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS: // ---> 3
					case TelephonyManager.NETWORK_TYPE_HSDPA: // ---> 8
					case TelephonyManager.NETWORK_TYPE_HSPA: // ---> 10
					case TelephonyManager.NETWORK_TYPE_HSUPA: // ---> 9
					case TelephonyManager.NETWORK_TYPE_EVDO_0: // ---> 5
					case TelephonyManager.NETWORK_TYPE_EVDO_A: // ---> 6
					case TelephonyManager.NETWORK_TYPE_EVDO_B: // ---> 12
					case TelephonyManager.NETWORK_TYPE_EHRPD: // ---> 14
					case TelephonyManager.NETWORK_TYPE_HSPAP: // ---> 15
						network_type = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE: // ---> 13
						network_type = "4G";
						break;
					default:
						network_type = "?";
						break;
					}

				} else if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
					// We are connected to a network
					if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						network_type = "WIFI";
					} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
						// Mobiles
						ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						activeNetwork = connMgr.getActiveNetworkInfo();
						network_type = activeNetwork.getSubtypeName();
					}
				}
			} else {
				// No network connection
				network_type = "-";
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "get_network()", "", "", "", "", "NetworkUtil", 0);
		}
		return network_type;
	}

}
