/*
 * Callback that reports a reward item purchase as a status flag and the response.
 */
package in.co.cc.nsdk.network.observers;

public interface PurchaseRewardItemObserver extends BaseObserver {
    void onRewardItemPurchased(boolean status, String response);
}
