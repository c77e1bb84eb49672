/*
 * Single-method callback that carries the result of a subscription check.
 */
package in.co.cc.nsdk.subscription;

/**
 * The subscription server's answer: "Success", "Subscription not Found" or "Failure".
 */
public interface CheckSubscriptionCallback {
    void onResponse(String data, PurchaseData purchaseData);
}
