/*
 * Outcome of the subscription dialog: an order id, or an error text.
 */
package in.co.cc.nsdk.subscription;

public interface SubscriptionDialogListener {
    void onSuccess(String transaction);

    void onError(String value);
}
