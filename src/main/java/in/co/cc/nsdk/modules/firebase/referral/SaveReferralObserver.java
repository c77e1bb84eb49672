/*
 * A single callback whose one string argument carries the outcome of the save.
 */
package in.co.cc.nsdk.modules.firebase.referral;

/**
 * Result of saving a referral: "Success" or "Failure".
 */
public interface SaveReferralObserver {
    void onSaveReferralResponse(String result);
}
