/*
 * A single callback that hands the caller the outcome string of building a link.
 */
package in.co.cc.nsdk.modules.firebase.referral;

/**
 * The built referral link, or "Error".
 */
public interface BuildLinkObserver {
    void onBuildLinkCompletedResponse(String response);
}
