/*
 * Callback that reports whether the user granted a requested permission.
 */
package in.co.cc.nsdk.network.observers;

public interface AskPermissionObserver extends BaseObserver {
    void onAskPermission(boolean granted);
}
