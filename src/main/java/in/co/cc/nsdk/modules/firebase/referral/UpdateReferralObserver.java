/*
 * A single callback whose one string argument carries the outcome of the update.
 */
package in.co.cc.nsdk.modules.firebase.referral;

/**
 * Result of marking a referral rewarded: "Success" or "Failure".
 */
public interface UpdateReferralObserver {
    void onUpdateReferralResponse(String result);
}
