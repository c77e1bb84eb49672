/*
 * Gathers device, network and location details into one string map, keyed by the field names in
 * RequestConstants, so that request code can read them through getValue. The single instance is
 * created lazily, and its constructor calls every private getter once to fill the map. Most
 * getters return the cached entry if their key is already present, so a later call costs only a
 * map lookup. The advertiser ID is the exception: it is read from shared preferences or fetched on
 * a background thread that writes into the map afterwards. getValue, the getters and that thread
 * all lock on the same instance monitor.
 */
package com.greedygame.android.constants;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.helper.GetPlayData;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.PermissionManager;
import com.greedygame.android.utilities.DisplayUtils;
import com.greedygame.android.utilities.StringUtils;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DeviceConstants {
    /**
     * Stored as the string "-1" under CONNECTION_TYPE in place of a telephony network type. Those
     * types are zero or positive, so this value can't be mistaken for one of them.
     */
    private static final int CONNECTION_TYPE_WIFI = -1;
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static DeviceConstants mInstance = null;

    private Context gameContext;
    private Location location = null;
    /**
     * Holds the advertiser ID read from storage, or the one the background fetch finds. The fetch
     * thread writes it while holding this instance's monitor.
     */
    private String mAdvId;
    /**
     * Maps RequestConstants key names to string values. A key can be present with a null value,
     * for example CONNECTION_TYPE when no active network is reported.
     */
    private final HashMap<String, String> deviceMap = new HashMap<String, String>();
    private final SharedPrefHelper dataHandler;


    private DeviceConstants() {
        gameContext = GreedyGameAgent.getAppContext();
        dataHandler = SharedPrefHelper.getSharedPrefHelper();
        // cache the values on initialize
        getCarrierName();
        getAdvId();
        getMCCMNC();
        getAI5();
        getDeviceID();
        getAndroidID();
        getUUID();
        getDeviceModel();
        getDeviceOS();
        getLocation();
        getScreenDensity();
        getLocationAccuracy();
        getDeviceIPv4();
        getConnectionType();
        isOnRoaming();
        getConnectionName();
        getDeviceResolution();
    }

    /**
     * The first call runs every lookup in the constructor on the calling thread.
     * GreedyGameAgent.getAppContext() must already return a context at that point, because each
     * lookup goes through gameContext.
     */
    public static synchronized DeviceConstants getInstance() {
        if (mInstance == null)
            mInstance = new DeviceConstants();
        return mInstance;
    }

    public Context getContext() {
        return gameContext;
    }

    /**
     * Carrier Name of the device
     *
     * @return Carrier Name
     */
    private synchronized String getCarrierName() {
        String result;
        if (deviceMap.containsKey(RequestConstants.CARRIER_NAME))
            result = deviceMap.get(RequestConstants.CARRIER_NAME);
        else {
            // The carrier name is cached even when it is empty, so the telephony service is asked
            // only once per instance.
            result = getTelephonyManager().getNetworkOperatorName();
            deviceMap.put(RequestConstants.CARRIER_NAME, result);
        }
        return result;
    }

    /**
     * Adid for the device
     *
     * @return Advertiser ID
     */
    private String getAdvId() {
        String result;
        if (deviceMap.containsKey(RequestConstants.ADVERTISER_ID))
            result = deviceMap.get(RequestConstants.ADVERTISER_ID);
        else {
            //check if we have it in storage
            mAdvId = dataHandler.getPrefs("adv_id", null);
            // With nothing stored, this call starts the background fetch and returns at once. The
            // ADVERTISER_ID entry appears only later, once the fetch succeeds.
            if (TextUtils.isEmpty(mAdvId)) {
                //not stored yet, fetch it in a background thread
                getAdvIdHelper();
            } else {
                deviceMap.put(RequestConstants.ADVERTISER_ID, mAdvId);
            }
            // On the fetch path this is the empty or null value just read from storage, not the
            // fetched ID, because the thread has not finished yet.
            result = mAdvId;
        }
        return result;
    }


    /**
     * MCCMNC for the device
     *
     * @return MCCMNC
     */
    private synchronized String getMCCMNC() {
        if (deviceMap.containsKey(RequestConstants.MCC))
            deviceMap.get(RequestConstants.MCC);
        // The operator code is the mobile country code followed by the network code. For example,
        // "310260" is country code 310 and network code 260.
        String carrierCode = getTelephonyManager().getNetworkOperator();
        deviceMap.put(RequestConstants.MCC, carrierCode);
        return carrierCode;
    }


    /**
     * AI5 for the device
     *
     * @return AI5 Hash
     */
    private synchronized String getAI5() {
        String result;
        if (deviceMap.containsKey(RequestConstants.AI5))
            result = deviceMap.get(RequestConstants.AI5);
        else {
            // getAndroidID and getUUID both cache their results, so calling them here also fills
            // ANDROID_ID and UUID in the map.
            String input = getAndroidID();
            //if androidid failed for some reason, generate using uuid
            if (StringUtils.isNullOrEmpty(input)) {
                input = getUUID();
            }
            // This holds only if both the Android ID and the UUID are empty. Then the result is
            // null and no AI5 entry is written.
            if (!StringUtils.isNullOrEmpty(input)) {
                // The map stores the hash of the ID, never the raw value, under AI5.
                result = StringUtils.getMd5Hash(input);
                deviceMap.put(RequestConstants.AI5, result);
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Device ID
     *
     * @return DeviceID
     */
    private synchronized String getDeviceID() {
        String result;
        if (deviceMap.containsKey(RequestConstants.DEVICE_ID))
            result = deviceMap.get(RequestConstants.DEVICE_ID);
        else {
            result = null;
            // Without READ_PHONE_STATE, or with no telephony service, nothing is cached and
            // getValue returns null for DEVICE_ID.
            if (PermissionManager.getInstance().has(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = getTelephonyManager();
                if (telephonyManager != null) {
                    result = telephonyManager.getDeviceId();
                    deviceMap.put(RequestConstants.DEVICE_ID, result);
                }
            }
        }
        return result;
    }


    private TelephonyManager getTelephonyManager() {
        return ((TelephonyManager) gameContext.getSystemService(Context.TELEPHONY_SERVICE));
    }


    private synchronized String getAndroidID() {
        String result;
        if (deviceMap.containsKey(RequestConstants.ANDROID_ID))
            result = deviceMap.get(RequestConstants.ANDROID_ID);
        else {
            result = Settings.Secure.getString(gameContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceMap.put(RequestConstants.ANDROID_ID, result);
        }
        return result;
    }

    private synchronized String getUUID() {
        String result;
        if (deviceMap.containsKey(RequestConstants.UUID))
            result = deviceMap.get(RequestConstants.UUID);
        else {
            // The stored UUID is reused if present. Only when it is missing is a random one
            // generated and saved under "uuid_id", so later lookups read the same value back.
            result = dataHandler.getPrefs("uuid_id", null);
            if (TextUtils.isEmpty(result)) {
                result = UUID.randomUUID().toString();
                dataHandler.add("uuid_id", result);
            }
            deviceMap.put(RequestConstants.UUID, result);
        }
        return result;
    }


    private synchronized String getDeviceModel() {
        String result;
        if (deviceMap.containsKey(RequestConstants.DEVICE_MODEL))
            result = deviceMap.get(RequestConstants.DEVICE_MODEL);
        else {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The result is the manufacturer, then a single space, then the model string as
            // reported by Build.
            result = StringUtils.capitalize(manufacturer) + " "
                    + model;
            deviceMap.put(RequestConstants.DEVICE_MODEL, result);
        }
        return result;
    }

    private synchronized String getDeviceOS() {
        String result;
        if (deviceMap.containsKey(RequestConstants.DEVICE_OS))
            result = deviceMap.get(RequestConstants.DEVICE_OS);
        else {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("android : " + Build.VERSION.RELEASE);
            // Scans every public constant in Build.VERSION_CODES for one whose value equals the
            // running SDK level. For example, with release "9" and SDK 28, the field P matches and
            // the result is "android : 9 : P : sdk=28".
            for (Field fld : Build.VERSION_CODES.class.getFields()) {
                String codeName = fld.getName();
                int code = -1;
                try {
                    // These fields are static, so the object passed to getInt is ignored.
                    code = fld.getInt(new Object());
                } catch (IllegalArgumentException e) {
                    Logger.getLogger().e("[3.2.0] DeviceOs calculation IllegalArgExc", e);
                } catch (IllegalAccessException e) {
                    Logger.getLogger().e("[3.2.0] DeviceOs calculation IllegalAccessExc", e);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Logger.getLogger().e("[3.2.0] DeviceOs calculation NullPointerExc", e);
                    e.printStackTrace();
                }
                // A failed read leaves code at -1, which never equals a real SDK level, so that
                // field is skipped. Every field matching the SDK level is appended, so two names
                // sharing one level both appear.
                if (code == Build.VERSION.SDK_INT) {
                    strBuilder.append(" : ");
                    strBuilder.append(codeName).append(" : ");
                    strBuilder.append("sdk=").append(code);
                }
            }
            deviceMap.put(RequestConstants.DEVICE_OS, strBuilder.toString());
            result = strBuilder.toString();
        }
        return result;
    }


    /**
     * Clearing location makes getLocation query the providers again instead of returning the held
     * fix.
     */
    public String refreshLocation() {
        location = null;
        return getLocation();
    }


    private synchronized String getLocation() {
        // A held fix is reused without asking the providers. Only setLocationHelper writes the
        // coordinates into deviceMap; this method only formats them.
        if (location == null) {
            setLocationHelper();
        }
        String result;
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Gives latitude first, then longitude. For example, latitude 12.5 and longitude 77.25
            // give "12.5,77.25".
            result = latitude + "," + longitude;
        } else {
            result = null;
        }
        return result;
    }

    private void getAdvIdHelper() {
        // Runs on a separate thread because the advertiser ID lookup must not block the caller.
        // Its writes to deviceMap and mAdvId are synchronized with the getters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the app context is gone by the time the thread runs.
                if (GreedyGameAgent.getAppContext() != null) {
                    GetPlayData getPlayData = new GetPlayData();
                    Logger.getLogger().i("[3.2.1] Finding Advertiser ID : ");
                    String adId = getPlayData.getAdvertiserID();

                    SharedPrefHelper dataHandler = SharedPrefHelper.getSharedPrefHelper();
                    if (adId != null) {
                        // Persisting the ID means a later getAdvId call finds it in storage and
                        // uses it directly, without starting another thread.
                        dataHandler.add("adv_id", adId);
                        synchronized (DeviceConstants.this) {
                            deviceMap.put(RequestConstants.ADVERTISER_ID, adId);
                            mAdvId = adId;
                        }
                        Logger.getLogger().d("[3.2.3] Advertiser ID : " + adId + " storage : " +
                                dataHandler.getPrefs("adv_id", ""));
                    } else {
                        Logger.getLogger().d("[3.2.3] Advertiser ID Not Found: ");
                    }
                }
            }
        }).start();
    }


    private void setLocationHelper() {
        try {
            // Nothing is read without location permissions, and location stays as it was.
            if (PermissionManager.getInstance().hasLocationPerms()) {
                LocationManager locManager = (LocationManager) gameContext
                        .getSystemService(Context.LOCATION_SERVICE);
                // Providers are tried in order: network, then GPS, then passive. Each later one is
                // tried only if the earlier ones gave no fix. GPS and passive also need
                // ACCESS_FINE_LOCATION.
                if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        deviceMap
                                .put(RequestConstants.LATITUDE_LONGITUDE, location.getLatitude()
                                        + "," + location.getLongitude());
                        deviceMap.put(RequestConstants.LOCATION_ACCURACY,
                                String.valueOf(location.getAccuracy()));
                    }
                }

                if (location == null
                        && PermissionManager.getInstance().has(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        deviceMap
                                .put(RequestConstants.LATITUDE_LONGITUDE, location.getLatitude()
                                        + "," + location.getLongitude());
                        deviceMap.put(RequestConstants.LOCATION_ACCURACY,
                                String.valueOf(location.getAccuracy()));
                    }
                }
                if (location == null
                        && PermissionManager.getInstance().has(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && locManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    location = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (location != null) {
                        deviceMap
                                .put(RequestConstants.LATITUDE_LONGITUDE, location.getLatitude()
                                        + "," + location.getLongitude());
                        deviceMap.put(RequestConstants.LOCATION_ACCURACY,
                                String.valueOf(location.getAccuracy()));
                    }
                }
            }
        } catch (SecurityException e) {
            // The exception is logged and not rethrown, so callers see a null location.
            // LATITUDE_LONGITUDE and LOCATION_ACCURACY keep any values stored earlier.
            Logger.getLogger().e("[3.2.4] Security Exception in figuring out location. Permission issue?", e);

        } catch (Exception e) {
            Logger.getLogger().e("[3.2.4] Exception In Location", e);
        }
    }


    private synchronized String getScreenDensity() {
        String result;
        if (deviceMap.containsKey(RequestConstants.SCREEN_DENSITY))
            result = deviceMap.get(RequestConstants.SCREEN_DENSITY);
        else {
            // The density float is turned straight into text, so 2.0f is stored as "2.0".
            result = Float.toString(DisplayUtils.screenDensity);
            deviceMap.put(RequestConstants.SCREEN_DENSITY, result);
        }
        return result;
    }

    private synchronized String getLocationAccuracy() {
        String accuracy = null;
        // Returns null without location permissions, even when a fix is already held. The map
        // entry for accuracy is written by setLocationHelper, not here.
        if (PermissionManager.getInstance().hasLocationPerms()) {
            if (location == null) {
                setLocationHelper();
            }
            if (location != null) {
                accuracy = Float.toString(location.getAccuracy());
            }
        }
        return accuracy;
    }


    @SuppressWarnings("WeakerAccess")
    private synchronized String getDeviceIPv4() {
        String result = null;
        if (deviceMap.containsKey(RequestConstants.IPV4))
            result = deviceMap.get(RequestConstants.IPV4);
        else {
            List<NetworkInterface> ifaceList = null;
            try {
                // If listing the interfaces throws, ifaceList stays null, nothing is cached, and
                // the result is null.
                ifaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            } catch (Exception e) {
                Logger.getLogger().e("[3.2.5] IPAddress Check Failed", e);
            }

            if (ifaceList != null) {
                for (NetworkInterface iface : ifaceList) {
                    for (InetAddress inetAddr : Collections.list(iface.getInetAddresses())) {
                        if (!inetAddr.isLoopbackAddress()
                                && inetAddr instanceof Inet4Address) {
                            // Each non-loopback IPv4 address replaces the one before it, so on a
                            // device with several, the last one enumerated is kept.
                            result = inetAddr.getHostAddress().toUpperCase();
                        }
                        // This runs after the IPv4 check and applies only while no address was
                        // found yet. An IPv4 address always wins; without one, the value may be an
                        // IPv6 address with its zone suffix removed.
                        if (!inetAddr.isLoopbackAddress() && result == null) {
                            result = inetAddr.getHostAddress().toUpperCase();
                            // For example, "fe80::1%wlan0" becomes "FE80::1%WLAN0" after
                            // upper-casing, and then "FE80::1".
                            final int delim = result.indexOf('%'); // drop ip6 zone suffix
                            result = delim < 0 ? result : result.substring(0, delim);
                        }
                    }
                }
                // The result is cached even when it is null, that is, when every address was
                // loopback.
                deviceMap.put(RequestConstants.IPV4, result);
            }
        }
        return result;
    }


    /**
     * Get Connection Type
     *
     * @return "-1" for wifi, the telephony network type otherwise, or null if not found
     */
    private synchronized String getConnectionType() {
        String result = null;
        final TelephonyManager tm = getTelephonyManager();
        // Without ACCESS_NETWORK_STATE, or with no active network, the result stays null.
        if (PermissionManager.getInstance().has(
                Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivity = getConnectivityManager();
            if ((connectivity != null) && (connectivity.getActiveNetworkInfo() != null)) {
                if ((connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)) {
                    result = CONNECTION_TYPE_WIFI + "";
                } else {
                    // Mobile connections report the telephony network type as a decimal string.
                    // For example, LTE, which is type 13, is stored as "13".
                    result = (tm.getNetworkType()) + "";
                }
            }
        }
        // Written on every call, not only the first, so a later call replaces the earlier value.
        deviceMap.put(RequestConstants.CONNECTION_TYPE, result);
        return result;
    }


    /**
     * Check's whether phone is on roaming and returns corresponding value
     *
     * @return "R" when roaming, null otherwise
     */
    private synchronized String isOnRoaming() {
        String result = null;
        TelephonyManager tmgr = (TelephonyManager) gameContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // CONNECTION_ON_ROAM is written only while roaming. When not roaming, the key is simply
        // absent.
        if (tmgr.isNetworkRoaming()) {
            result = "R";
            deviceMap.put(RequestConstants.CONNECTION_ON_ROAM, result);
        }
        return result;
    }

    private ConnectivityManager getConnectivityManager() {
        return ((ConnectivityManager) gameContext.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private synchronized String getConnectionName() {
        String result = null;
        if (PermissionManager.getInstance().has(
                Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivity = getConnectivityManager();
            NetworkInfo info;
            info = connectivity.getActiveNetworkInfo();
            if (info != null
                    && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
            }

            // Reading the SSID needs both ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE, and the
            // active network must be Wi-Fi.
            if (PermissionManager.getInstance().has(
                    Manifest.permission.ACCESS_WIFI_STATE)) {
                info = connectivity.getActiveNetworkInfo();
                if (info != null
                        && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
                    WifiManager wifi = (WifiManager) gameContext
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifi.getConnectionInfo();
                    if (wifiInfo != null) {
                        result = wifiInfo.getSSID();
                    }
                }
            }
        }
        // Written on every call, null included, so the latest network name replaces the earlier
        // one.
        deviceMap.put(RequestConstants.CONNECTION_NAME, result);
        return result;
    }


    private synchronized String getDeviceResolution() {
        // Rebuilt from DisplayUtils on every call without checking the cache. For example, a width
        // of 1080 and a height of 1920 give "1080,1920".
        String res = DisplayUtils.screenWidth + "," + DisplayUtils.screenHeight;
        deviceMap.put(RequestConstants.DEVICE_RES, DisplayUtils.screenWidth + ","
                + DisplayUtils.screenHeight);
        return res;
    }

    /**
     * Returns null both for a key that was never stored and for a key stored with a null value.
     * Callers can't tell the two apart.
     */
    public synchronized String getValue(String key) {
        return deviceMap.get(key);
    }

}
