/*
 * Holds a user's profile fields and converts them to and from org.json objects. toJsonString
 * writes the string fields that hold text, plus additionalAttributes whenever it is set; the
 * JSONObject constructor reads each key back. setAdditionalAttributesFromHashMap merges a string
 * map into additionalAttributes. It first reads the current entries through
 * getAdditionalAttributesHashMap, then replaces the field with a rebuilt object.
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
 * Model use to define the user info.
 */
public class UserModel
{
    @SerializedName("firstName")
    @Expose
    public String firstName;
    
    @SerializedName("lastName")
    @Expose
    public String lastName;
    
    @SerializedName("email")
    @Expose
    public String email;
    
    @SerializedName("fbId")
    @Expose
    public String fbId;
    
    @SerializedName("googleId")
    @Expose
    public String googleId;
    
    @SerializedName("twitterId")
    @Expose
    public String twitterId;
    
    @SerializedName("age")
    @Expose
    public String age;
    
    @SerializedName("gender")
    @Expose
    public String gender;
    
    @SerializedName("city")
    @Expose
    public String city;
    
    @SerializedName("address")
    @Expose
    public String address;
    
    @SerializedName("phone")
    @Expose
    public String phone;
    
    @SerializedName("nordedexId")
    @Expose
    public String nordedexId;
    
    @SerializedName("profilePic")
    @Expose
    public String profilePic;
    
    @SerializedName("gameInterests")
    @Expose
    public String gameInterests;
    
    @SerializedName("createdOn")
    @Expose
    public String createdOn;
    
    @SerializedName("updatedOn")
    @Expose
    public String updatedOn;
    
    /**
     * Flat key-value object; after a merge every value in it is a string.
     */
    @SerializedName("additionalAttributes")//Single object single layer
    @Expose
    public JSONObject additionalAttributes;
    
    /**
     * All fields start null, so toJsonString returns "{}" until something is set.
     */
    public UserModel()
    {

    }
    
    /**
     * Null and empty strings produce no key at all. For example, firstName "A", email "" and the
     * rest null give {"firstName":"A"}.
     */
    public String toJsonString()
    {
        JSONObject returnObj = new JSONObject();
    
        // A failed put prints its trace, and the keys put before it are still returned.
        try
        {
            if (!TextUtils.isEmpty(firstName))
            {
                returnObj.put("firstName", firstName);
            }
            
            if (!TextUtils.isEmpty(lastName))
            {
                returnObj.put("lastName", lastName);
            }
            
            if (!TextUtils.isEmpty(email))
            {
                returnObj.put("email", email);
            }
            
            if (!TextUtils.isEmpty(fbId))
            {
                returnObj.put("fbId", fbId);
            }
            
            if (!TextUtils.isEmpty(googleId))
            {
                returnObj.put("googleId", googleId);
            }
            
            if (!TextUtils.isEmpty(age))
            {
                returnObj.put("age", age);
            }
            
            if (!TextUtils.isEmpty(gender))
            {
                returnObj.put("gender", gender);
            }
            
            if (!TextUtils.isEmpty(city))
            {
                returnObj.put("city", city);
            }
            
            if (!TextUtils.isEmpty(address))
            {
                returnObj.put("address", address);
            }
            
            if (!TextUtils.isEmpty(phone))
            {
                returnObj.put("phone", phone);
            }
            
            if (!TextUtils.isEmpty(nordedexId))
            {
                returnObj.put("nordedexId", nordedexId);
            }
            
            if (!TextUtils.isEmpty(profilePic))
            {
                returnObj.put("profilePic", profilePic);
            }
            
            if (!TextUtils.isEmpty(gameInterests))
            {
                returnObj.put("gameInterests", gameInterests);
            }
            
            if (!TextUtils.isEmpty(createdOn))
            {
                returnObj.put("createdOn", createdOn);
            }
            
            if (!TextUtils.isEmpty(updatedOn))
            {
                returnObj.put("updatedOn", updatedOn);
            }
            
            // An empty additionalAttributes object is still written, unlike empty strings.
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
     * userObj must not be null, or the first optString throws NullPointerException. optString
     * gives an empty string for a missing key, which then passes through
     * GeneralUtil.getNonEmptyOrNullString.
     */
    public UserModel(JSONObject userObj)
    {
        this.firstName = GeneralUtil.getNonEmptyOrNullString(userObj.optString("firstName"));
        this.lastName = GeneralUtil.getNonEmptyOrNullString(userObj.optString("lastName"));
        this.email = GeneralUtil.getNonEmptyOrNullString(userObj.optString("email"));
        this.fbId = GeneralUtil.getNonEmptyOrNullString(userObj.optString("fbId"));
        this.googleId = GeneralUtil.getNonEmptyOrNullString(userObj.optString("googleId"));
        this.twitterId = GeneralUtil.getNonEmptyOrNullString(userObj.optString("twitterId"));
        this.age = GeneralUtil.getNonEmptyOrNullString(userObj.optString("age"));
        this.gender = GeneralUtil.getNonEmptyOrNullString(userObj.optString("gender"));
        this.city = GeneralUtil.getNonEmptyOrNullString(userObj.optString("city"));
        this.address = GeneralUtil.getNonEmptyOrNullString(userObj.optString("address"));
        this.phone = GeneralUtil.getNonEmptyOrNullString(userObj.optString("phone"));
        this.nordedexId = GeneralUtil.getNonEmptyOrNullString(userObj.optString("nordedexId"));
        this.profilePic = GeneralUtil.getNonEmptyOrNullString(userObj.optString("profilePic"));
        this.gameInterests = GeneralUtil.getNonEmptyOrNullString(userObj.optString("gameInterests"));
        this.createdOn = GeneralUtil.getNonEmptyOrNullString(userObj.optString("createdOn"));
        this.updatedOn = GeneralUtil.getNonEmptyOrNullString(userObj.optString("updatedOn"));
        // optJSONObject gives null for a missing key or a non-object value. The object is kept by
        // reference, not copied.
        this.additionalAttributes = userObj.optJSONObject("additionalAttributes");
    }

    /**
     * Keys already stored keep their values, and only new keys are added. Stored {"a":"1"} plus
     * {"a":"2","b":"3"} gives {"a":"1","b":"3"}. A null or empty map returns at once and leaves
     * additionalAttributes as it was.
     */
    public void setAdditionalAttributesFromHashMap(HashMap<String, String> newAdditionAttributes)
    {
        if (newAdditionAttributes == null || newAdditionAttributes.size() == 0)
        {
            return;
        }

        // Null means nothing is stored yet, so the merge starts from an empty map.
        HashMap<String, String> existingAttributes = getAdditionalAttributesHashMap();
        if (existingAttributes == null)
        {
            existingAttributes = new HashMap<String, String>();
        }

        // The iteration order of the map does not change the result, since a key already present
        // is never overwritten.
        for (String key : newAdditionAttributes.keySet())
        {
            if (!existingAttributes.containsKey(key))
            {
                existingAttributes.put(key, newAdditionAttributes.get(key));
            }
        }

        // The field is replaced by a new JSONObject, so an object handed to the JSON constructor
        // is not altered.
        if (existingAttributes.size() > 0)
        {
            JSONObject properties = new JSONObject();
            for (String key : existingAttributes.keySet())
            {
                try
                {
                    // org.json removes a key put with a null value, so a null value in the map
                    // leaves no entry.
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
     * Returns null when additionalAttributes is unset. If reading fails part way, the entries
     * copied so far are returned.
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
                // A non-string value is kept as its string form, so every entry gets merged.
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
