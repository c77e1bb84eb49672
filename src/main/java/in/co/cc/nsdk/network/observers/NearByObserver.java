/*
 * Callback that reports a nearby fetch as a status flag and the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface NearByObserver extends BaseObserver {
        void onNearByFetched(boolean status, String response);
}
