/*
 * Parses one purchase's JSON once, in the constructor, into final fields. The raw JSON and
 * signature are kept unchanged beside the parsed values, and toString prints the raw JSON. Only
 * the email can change after construction.
 */
package in.co.cc.nsdk.subscription.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (its JSON and signature), plus the buyer's email
 * the app adds.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final String mToken;
    private final boolean mIsAutoRenewing;
    private final String mOriginalJson;
    private final String mSignature;
    private String mEmailId;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Only malformed JSON throws here. Every field below is read with an opt getter, so a
        // missing key gives an empty string, 0 or false rather than an error.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // The SKU comes from the productId key, and Inventory files the purchase under this value.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        // A token key wins. Without it the purchaseToken value is used, and with neither the token
        // is an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getToken() { return mToken; }
    public boolean isAutoRenewing() { return mIsAutoRenewing; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String getEmailId() { return mEmailId; }
    /**
     * The email stays null until this setter is called; the constructor never fills it.
     */
    public void setmEmailId(String emailId) { mEmailId = emailId; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
