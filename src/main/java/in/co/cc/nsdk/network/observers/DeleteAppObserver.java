/*
 * Callback that reports whether an app was deleted, with the response text.
 */
package in.co.cc.nsdk.network.observers;

public interface DeleteAppObserver extends BaseObserver {
    void onAppDeleted(boolean success, String response);
}
