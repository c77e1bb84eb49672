package in.co.cc.nsdk.modules.firebase.ab_remote;

/**
 * This interface is used as a observer that Firebase Remote Config is successfully fetched.
 *
 */

public interface FirebaseABTestingObserver
{
    /**
     * This method is used to notify the developer that Firebase Remote Config is successfully fetched.
     */
    void onConfigFetchSuccessful(String message);

}
