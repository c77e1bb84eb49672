/*
 * A callback with no arguments; the caller gets no data, only the notice that handling finished.
 */
package in.co.cc.nsdk.modules.firebase.referral;

/**
 * Told when the incoming referral deep link has been handled.
 */
public interface DeepLinkParsingObserver {
    void onDeepLinkParsingCompleted();
}
