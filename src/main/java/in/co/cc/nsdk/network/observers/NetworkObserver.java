/*
 * Receives each request's outcome together with its API index and the caller's own observer, so
 * one implementation can route results to the right place.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.network.CommonRequest;

/**
 * Internal observer of a request: gets the raw result and is told when the access token expired.
 */
public interface NetworkObserver extends BaseObserver {
    void onApiResponse(boolean success, int responseCode, String response, String apiIndex, BaseObserver externalObserver);

    void onTokenExpired(CommonRequest request);
}
