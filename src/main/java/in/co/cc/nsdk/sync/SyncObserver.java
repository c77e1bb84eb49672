/*
 * Callback for a sync pass's final status and its progress messages.
 */
package in.co.cc.nsdk.sync;

/**
 * Hears how a pass over the offline queue ended, and its progress.
 */
public interface SyncObserver {
    void syncComplete(SyncTask.SyncCompleteStatus status);

    void syncUpdate(String message, String timestamp);
}
