/*
 * A single callback that carries the check's status and its points, both as strings.
 */
package in.co.cc.nsdk.modules.firebase.referral;

/**
 * Result of the referral check: "Success" with the points to give, or "Failure".
 */
public interface CheckReferralObserver {
    void onCheckAPIResponse(String status, String points);
}
