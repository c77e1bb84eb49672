/*
 * Holds device details and converts them to and from org.json objects. toJsonString writes only
 * the string fields that hold text, plus additionalAttributes whenever it is set; the JSONObject
 * constructor reads the same keys back. setAdditionalAttributesFromHashMap merges a string map
 * into additionalAttributes. It reads the current entries through getAdditionalAttributesHashMap,
 * then replaces the field with a newly built object.
 */
package sourceutil.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model use to define the device info.
 */
public class DeviceModel
{
	@SerializedName("platform")
    @Expose
	public String platform;

	@SerializedName("platform_version")
    @Expose
	public String platformVersion;

	@SerializedName("model")
    @Expose
	public String model;

	@SerializedName("manufacturer")
    @Expose
	public String manufacturer;

	@SerializedName("os")
    @Expose
	public String os;

	@SerializedName("mcc")
    @Expose
	public String mcc;

	@SerializedName("mnc")
    @Expose
	public String mnc;

	@SerializedName("imei")
    @Expose
	public String imei;

	@SerializedName("imsi")
    @Expose
	public String imsi;

	@SerializedName("msisdn")
    @Expose
	public String msisdn;

    @SerializedName("advertising_id")
    @Expose
    public String advertisingId;
    
	@SerializedName("createdOn")
    @Expose
	public String createdOn;

	@SerializedName("updatedOn")
    @Expose
	public String updatedOn;

    @SerializedName("additionalAttributes")//Single object single layer
    @Expose
    public JSONObject additionalAttributes;

    /**
     * Leaves every field null, so toJsonString on a fresh model returns "{}".
     */
    public DeviceModel()
    {

    }

    /**
     * Null and empty strings are skipped, so an unset field produces no key rather than an empty
     * value. For example, platform "android" with everything else null gives
     * {"platform":"android"}.
     */
    public String toJsonString()
    {
    	JSONObject returnObj = new JSONObject();

    	// Any failure while putting prints its trace, and the method still returns the keys added
    	// before it.
    	try
    	{
    		if (!TextUtils.isEmpty(platform))
    		{
    			returnObj.put("platform", platform);
    		}

            if (!TextUtils.isEmpty(platformVersion))
            {
                returnObj.put("platform_version", platformVersion);
            }

    		if (!TextUtils.isEmpty(model)) 
    		{
                returnObj.put("model", model);
    		}

    		if (!TextUtils.isEmpty(manufacturer))
    		{
    			returnObj.put("manufacturer", manufacturer);
    		}

            if (!TextUtils.isEmpty(os))
    		{
    			returnObj.put("os", os);
    		}

            if (!TextUtils.isEmpty(mnc))
    		{
    			returnObj.put("mnc", mnc);
    		}

            if (!TextUtils.isEmpty(mcc))
    		{
    			returnObj.put("mcc", mcc);
    		}

            if (!TextUtils.isEmpty(msisdn))
    		{
    			returnObj.put("msisdn", msisdn);
    		}

            if (!TextUtils.isEmpty(imei))
    		{
    			returnObj.put("imei", imei);
    		}

            if (!TextUtils.isEmpty(imsi))
    		{
    			returnObj.put("imsi", imsi);
    		}
    		
    		if (!TextUtils.isEmpty(advertisingId))
    		{
    			returnObj.put("advertising_id", advertisingId);
    		}
    		
    		if (!TextUtils.isEmpty(createdOn))
    		{
                returnObj.put("createdOn", createdOn);
    		}

            if (!TextUtils.isEmpty(updatedOn))
    		{
    			returnObj.put("updatedOn", updatedOn);
    		}
                
            // Unlike the string fields, an empty additionalAttributes object is still written.
            if (additionalAttributes != null)
            {
                returnObj.put("additionalAttributes", additionalAttributes);
            }
    	}
		catch (Throwable tx) 
    	{
			tx.printStackTrace();
		}    

    	return returnObj.toString();
    }
    
    /**
     * deviceObj must not be null, or the first optString call throws NullPointerException.
     * optString returns an empty string for a missing key, and that value then goes through
     * GeneralUtil.getNonEmptyOrNullString.
     */
    public DeviceModel(JSONObject deviceObj)
    {
        this.platform = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("platform"));
        this.platformVersion = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("platform_version"));
        this.model = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("model"));
        this.manufacturer = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("manufacturer"));
        this.os = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("os"));

        this.mcc = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("mcc"));
        this.mnc = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("mnc"));

        this.imei = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("imei"));
        this.imsi = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("imsi"));
        this.msisdn = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("msisdn"));
        this.advertisingId = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("advertising_id"));

        this.createdOn = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("createdOn"));
        this.updatedOn = GeneralUtil.getNonEmptyOrNullString(deviceObj.optString("updatedOn"));
        // optJSONObject yields null when the key is missing or holds something other than an
        // object, so a string or array stored under this key is dropped. The object itself is kept
        // by reference.
        this.additionalAttributes = deviceObj.optJSONObject("additionalAttributes");
    }

    /**
     * Entries already stored win over new ones. With {"a":"1"} stored and {"a":"2","b":"3"} given,
     * the result is {"a":"1","b":"3"}. A null or empty map returns before the field is touched.
     */
    public void setAdditionalAttributesFromHashMap(HashMap<String, String> newAdditionAttributes)
    {
        if (newAdditionAttributes == null || newAdditionAttributes.size() == 0)
        {
            return;
        }

        // Null here means no attributes are stored yet, so the merge starts from an empty map.
        HashMap<String, String> existingAttributes = getAdditionalAttributesHashMap();
        if (existingAttributes == null)
        {
            existingAttributes = new HashMap<String, String>();
        }

        for (String key : newAdditionAttributes.keySet())
        {
            if (!existingAttributes.containsKey(key))
            {
                existingAttributes.put(key, newAdditionAttributes.get(key));
            }
        }

        // The field is replaced by a new JSONObject instead of being added to, so an object handed
        // to the JSON constructor is left unchanged.
        if (existingAttributes.size() > 0)
        {
            JSONObject properties = new JSONObject();
            for (String key : existingAttributes.keySet())
            {
                try
                {
                    // org.json drops a key put with a null value, so a null value in the map
                    // leaves no entry for its key.
                    properties.put(key, existingAttributes.get(key));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            this.additionalAttributes = properties;
        }
    }

    /**
     * Flattens additionalAttributes into a string map. Returns null when the field is unset; if
     * reading fails part way, it returns the entries copied before the failure.
     */
    private HashMap<String, String> getAdditionalAttributesHashMap()
    {
        if (this.additionalAttributes == null)
        {
            return null;
        }

        HashMap<String, String> existingAttributes = null;
        try
        {
            existingAttributes = new HashMap<String, String>();
            Iterator<String> keys = additionalAttributes.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // A non-string value is stored as its string form, so every entry is kept.
                existingAttributes.put(key, String.valueOf(additionalAttributes.get(key)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return existingAttributes;
    }
}
