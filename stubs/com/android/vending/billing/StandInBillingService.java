/*
 * Stand-in for Google Play's billing service (what binding "com.android.vending.billing.InAppBillingService.BIND"
 * in package com.android.vending reaches on a device). It answers for a user who has paid nothing:
 * subscriptions are supported, every SKU is listed at the price setPrice gave (default "Rs 10.00"), and no
 * purchase is owned. Only a test's or the start example's own call makes a subscription owned:
 * addOwnedSubscription, or completePurchase (the user paying on Play's purchase screen, giving the
 * result that screen returns). Purchases are signed with the key given to setSigningKey (Play's key for
 * the app); without one they carry no signature, so the app's check rejects them. The buy intent opens
 * nothing. Nothing is registered by itself: the test or start example makes it bindable.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {

    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private final Context context;
    private final List<String[]> owned = new ArrayList<String[]>(); // {sku, purchase json, signature}
    private volatile String price = "Rs 10.00";
    private volatile PrivateKey signingKey;
    private int orders;

    public StandInBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSigningKey(PrivateKey key) {
        this.signingKey = key;
    }

    /* Makes the user own a subscription to sku; returns its purchase token. */
    public synchronized String addOwnedSubscription(String sku) {
        return purchase(sku)[1];
    }

    /* The user pays for sku on the purchase screen: the result data that screen hands back. */
    public synchronized Intent completePurchase(String sku) {
        String[] p = purchase(sku);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[0]).putExtra("INAPP_DATA_SIGNATURE", p[2]);
    }

    /* {purchase json, token, signature} of a new owned subscription. */
    private String[] purchase(String sku) {
        orders++;
        String token = "standin-token-" + sku + "-" + orders + "-" + System.nanoTime();
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", context.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("autoRenewing", true).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String signature = sign(json);
        owned.add(new String[]{sku, json, signature});
        return new String[]{json, token, signature};
    }

    private String sign(String data) {
        if (signingKey == null) {
            return "";
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(signingKey);
            sig.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("subs".equals(type) || "inapp".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus == null ? new ArrayList<String>() : skus) {
            try {
                // Each entry carries only productId, type, price and title, while Play's API 3
                // details also hold description, price_amount_micros and price_currency_code, so
                // code reading those fields finds nothing here.
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", price).put("title", sku).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        for (String[] p : owned) {
            if (p[0].equals(sku)) {
                b.putInt("RESPONSE_CODE", 7);
                return b;
            }
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // The continuation token is ignored and no INAPP_CONTINUATION_TOKEN is ever returned, so
        // every owned purchase comes back in one page, whereas Play may split a long list across
        // several calls.
        if ("subs".equals(type)) {
            for (String[] p : owned) {
                skus.add(p[0]);
                data.add(p[1]);
                signatures.add(p[2]);
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }
}
