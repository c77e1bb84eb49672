/*
 * Parses a product listing's JSON into its SKU, price and title. The item type comes from the
 * caller, not from the JSON.
 */
package in.co.cc.nsdk.subscription.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service lists it.
 */
public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mTitle;
    private final String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException. Missing keys become empty strings through
        // optString.
        JSONObject o = new JSONObject(jsonSkuDetails);
        mType = itemType;
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }

    @Override
    public String toString() {
        // Prints the raw JSON, not the parsed fields.
        return "SkuDetails:" + mJson;
    }
}
