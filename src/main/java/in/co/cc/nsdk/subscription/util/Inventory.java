/*
 * Holds what a billing query returned as two maps keyed by SKU. The package-private add methods
 * fill them and the public getters read them.
 */
package in.co.cc.nsdk.subscription.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products and purchases a query returned.
 */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /**
     * A second entry with the same SKU replaces the first. The getters return null, and
     * hasPurchase false, for a SKU never added.
     */
    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
