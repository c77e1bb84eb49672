/*
 * Builds one DeviceModel per application context. On first use it restores the JSON saved under
 * "device", or starts empty if that is absent or unreadable. It stamps createdOn once, then writes
 * over the platform, OS, model, manufacturer and operator codes with what the running device
 * reports. Every getsInstance call also refreshes the advertising id. Changes to additional
 * attributes go through save, which stamps updatedOn and commits the whole model, so fields filled
 * only by getValidDevice reach storage with the next save.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

import sourceutil.model.DeviceModel;

/**
 * Keeps one DeviceModel, read from the device and written to the SDK preferences as JSON after
 * each change.
 */
public class DeviceManager {

    private static final String KEY_DEVICE = "device";

    private static DeviceManager mInstance;
    private final Context mContext;
    /**
     * Null until getValidDevice first runs; getsInstance always runs it before returning, so
     * getters reached through getsInstance see a model.
     */
    DeviceModel deviceModel;

    private DeviceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceManager getsInstance(Context context) {
        // A different application context creates a new instance, which drops the cached model and
        // restores it from preferences again.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DeviceManager(context);
        }
        mInstance.getValidDevice();
        return mInstance;
    }

    /**
     * The stored model, with what the device reports now written over it.
     */
    public DeviceModel getValidDevice() {
        // Only the first call reads preferences and device facts; later calls only refresh the
        // advertising id.
        if (deviceModel == null) {
            String stored = PreferenceUtils.getPrefs(mContext).getString(KEY_DEVICE, null);
            try {
                deviceModel = stored != null ? new DeviceModel(new JSONObject(stored)) : new DeviceModel();
            } catch (Throwable t) {
                NLog.e("Unable to restore the device");
                deviceModel = new DeviceModel();
            }
            // A restored createdOn is kept; a new one is stamped only when the model had none.
            if (deviceModel.createdOn == null) {
                deviceModel.createdOn = String.valueOf(System.currentTimeMillis());
            }
            deviceModel.platform = "android";
            deviceModel.platformVersion = Build.VERSION.RELEASE;
            deviceModel.model = Build.MODEL;
            deviceModel.manufacturer = Build.MANUFACTURER;
            deviceModel.os = "android " + Build.VERSION.SDK_INT;
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm != null ? tm.getNetworkOperator() : null;
                // The operator string is split after three characters: "12345" gives mcc "123" and
                // mnc "45". A string of three or fewer characters leaves both fields as they were.
                if (operator != null && operator.length() > 3) {
                    deviceModel.mcc = operator.substring(0, 3);
                    deviceModel.mnc = operator.substring(3);
                }
            } catch (Throwable t) {
                NLog.e("No network operator");
            }
        }
        deviceModel.advertisingId = PreferenceUtils.getAdvertisingId(mContext);
        return deviceModel;
    }

    private void save() {
        // The timestamp is taken before serialising, so the stored JSON carries the time of this
        // save.
        deviceModel.updatedOn = String.valueOf(System.currentTimeMillis());
        PreferenceUtils.getPrefs(mContext).edit().putString(KEY_DEVICE, deviceModel.toJsonString()).commit();
    }

    public String getModel() {
        return deviceModel.model;
    }

    public String getManufacturer() {
        return deviceModel.manufacturer;
    }

    public String getOs() {
        return deviceModel.os;
    }

    public String getMcc() {
        return deviceModel.mcc;
    }

    public String getMnc() {
        return deviceModel.mnc;
    }

    public String getIMEI() {
        return deviceModel.imei;
    }

    public String getIMSI() {
        return deviceModel.imsi;
    }

    public String getAdvertisingId() {
        return deviceModel.advertisingId;
    }

    public String getCreatedOnTime() {
        return deviceModel.createdOn;
    }

    public String getUpdatedOnTime() {
        return deviceModel.updatedOn;
    }

    /**
     * When no attributes are set this returns a fresh empty object, so edits made to it are not
     * kept in the model.
     */
    public JSONObject getAdditionalAttributes() {
        return deviceModel.additionalAttributes != null ? deviceModel.additionalAttributes : new JSONObject();
    }

    public void clearAdditionalParam() {
        deviceModel.additionalAttributes = null;
        save();
    }

    /**
     * A null or empty map returns without saving. Otherwise
     * DeviceModel.setAdditionalAttributesFromHashMap applies the map and the whole model is
     * committed.
     */
    public void updateAdditionalParams(HashMap<String, String> params) {
        if (params == null || params.isEmpty())
            return;
        deviceModel.setAdditionalAttributesFromHashMap(params);
        save();
    }
}
