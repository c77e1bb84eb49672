/*
 * A plain model with a JSON round trip. The constructor passes each optString result, which is ""
 * for a missing key, through GeneralUtil.getNonEmptyOrNullString. toJsonString writes back only
 * non-empty strings and a non-null attribute object. setAdditionalAttributesFromHashMap merges
 * into the existing attributes rather than replacing them.
 */
package in.co.cc.nsdk.model.app;

import android.text.TextUtils;

import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app as the server knows it: name, version, times and free attributes.
 */
public class AppModel {

    public String name;
    public String version;
    public String createdOn;
    public String updatedOn;
    public JSONObject additionalAttributes;

    public AppModel() {
    }

    /**
     * A null appObj throws NullPointerException on the first optString.
     */
    public AppModel(JSONObject appObj) {
        this.name = GeneralUtil.getNonEmptyOrNullString(appObj.optString("name"));
        this.version = GeneralUtil.getNonEmptyOrNullString(appObj.optString("version"));
        this.createdOn = GeneralUtil.getNonEmptyOrNullString(appObj.optString("createdOn"));
        this.updatedOn = GeneralUtil.getNonEmptyOrNullString(appObj.optString("updatedOn"));
        // optJSONObject returns null when the key is missing or its value is not an object.
        this.additionalAttributes = appObj.optJSONObject("additionalAttributes");
    }

    /**
     * The non-empty fields as a JSON object string.
     */
    public String toJsonString() {
        JSONObject returnObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name))
                returnObj.put("name", name);
            if (!TextUtils.isEmpty(version))
                returnObj.put("version", version);
            if (!TextUtils.isEmpty(createdOn))
                returnObj.put("createdOn", createdOn);
            if (!TextUtils.isEmpty(updatedOn))
                returnObj.put("updatedOn", updatedOn);
            // The same attribute object is nested, so the output reflects its contents at the
            // moment of this call.
            if (additionalAttributes != null)
                returnObj.put("additionalAttributes", additionalAttributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj.toString();
    }

    /**
     * Merges the given attributes into the existing ones; a given key replaces its value. A null
     * map clears them.
     */
    public void setAdditionalAttributesFromHashMap(HashMap<String, String> attributes) {
        if (attributes == null) {
            additionalAttributes = null;
            return;
        }
        // The existing object is changed in place. For example, {"a":"1"} merged with a=2 and b=3
        // gives {"a":"2","b":"3"}. A null value removes its key, because JSONObject.put with null
        // removes.
        JSONObject properties = additionalAttributes != null ? additionalAttributes : new JSONObject();
        try {
            for (String key : attributes.keySet()) {
                properties.put(key, attributes.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        additionalAttributes = properties;
    }
}
