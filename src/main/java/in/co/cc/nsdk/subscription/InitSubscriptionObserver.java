/*
 * Two-outcome callback: subscription setup either succeeded or failed.
 */
package in.co.cc.nsdk.subscription;

public interface InitSubscriptionObserver {
    void onSuccess();

    void onFailure();
}
