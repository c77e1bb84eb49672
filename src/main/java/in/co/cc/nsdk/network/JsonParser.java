/*
 * Static builders that assemble JSON bodies from the stored user string, the current device model
 * and the app model. Each throws JSONException when one of those strings is not a JSON object.
 * Create and login share one body, and the profile body reuses the user object with the device
 * nested inside it.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies built from the stored models: the user, the device and the app.
 */
public class JsonParser {

    private static JSONObject userJson(Context context) throws JSONException {
        String user = PreferenceUtils.getUser(context);
        // With no stored user this gives an empty object, so the body still has a user key.
        return user != null ? new JSONObject(user) : new JSONObject();
    }

    private static JSONObject deviceJson(Context context) throws JSONException {
        // The device model's JSON string is parsed into an object so it can be nested in a larger
        // body.
        return new JSONObject(DeviceManager.getsInstance(context).getValidDevice().toJsonString());
    }

    /**
     * POST /users: {device_id, user, device, app}.
     */
    public static JSONObject getAuthCreateJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device_id", PreferenceUtils.getAppId(context));
        json.put("user", userJson(context));
        json.put("device", deviceJson(context));
        // The app string is parsed back into an object so it nests as JSON rather than as a quoted
        // string.
        json.put("app", new JSONObject(getAppAttributeJson(context)));
        return json;
    }

    /**
     * POST /auth/login: the same fields as create.
     */
    public static JSONObject getAuthLoginJson(Context context) throws JSONException {
        // This delegates to create, so any field added there also goes into login.
        return getAuthCreateJson(context);
    }

    /**
     * PUT /users/_self: the user's fields, with the device under "device".
     */
    public static JSONObject getUserProfileJson(Context context) throws JSONException {
        // The user's fields stay at the top level, and device is added beside them.
        JSONObject json = userJson(context);
        json.put("device", deviceJson(context));
        return json;
    }

    /**
     * PUT /apps/_self: the app model.
     */
    public static String getAppAttributeJson(Context context) {
        return AppManager.getsInstance(context).getValidApp().toJsonString();
    }
}
