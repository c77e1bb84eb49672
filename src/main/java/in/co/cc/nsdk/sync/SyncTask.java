/*
 * Drains a queue of stored requests from the local database one at a time. Each request answered
 * with 200, 201 or 202 is deleted, and each other answer bumps that row's retry count; at the end
 * one SyncCompleteStatus goes to the registered observer. A process-wide singleton holds the pass
 * state: isSyncing guards against overlapping passes, while allRequestSucceeded and uptoDate
 * choose the final status. initiateSync whitelists the queued rows on a background thread, then
 * continueSync sends the top request. Each response handler calls continueSync again, so requests
 * go strictly in sequence until getTopRequest returns null.
 */
package in.co.cc.nsdk.sync;

import android.content.Context;
import android.os.AsyncTask;

import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncTask implements NetworkObserver {
    private SyncObserver mSyncObserver;
    private static SyncTask sInstance;

    public static String SYNC_COMPLETE_STATUS = "sync_complete_status";
    private boolean allRequestSucceeded;
    private AtomicInteger mResponseCount;
    private boolean isSyncing = false;
    private Context mApplicationContext;
    /**
     * Stays true until continueSync finds a request to send; it decides between SUCCESS and
     * UPTO_DATE.
     */
    private boolean uptoDate = true;

    private SyncTask(Context context) {
        mApplicationContext = context;
    }

    public static synchronized SyncTask getInstance(Context context, SyncObserver syncObserver) {
        // A different application context replaces the instance, dropping its observer and pass
        // state; a null observer leaves the current observer in place.
        if (sInstance == null || sInstance.mApplicationContext != context.getApplicationContext()) {
            NLog.d("SyncTask singletonCreated");
            sInstance = new SyncTask(context.getApplicationContext());
        }
        if (syncObserver != null) {
            sInstance.updateObserver(syncObserver);
        }

        return sInstance;
    }

    /**
     * Help in updating the global observer for Sync
     */
    private void updateObserver(SyncObserver syncObserver) {
        this.mSyncObserver = syncObserver;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    @Override
    public void onApiResponse(final boolean success, final int responseCode, final String
            response, final String apiIndex, BaseObserver externalObserver) {
        // Handled directly on the thread that delivers the callback.
        onAPIResponseThread(success, response, responseCode, apiIndex);

    }

    /**
     * Handles Api response
     */
    private void onAPIResponseThread(boolean success,
                                     String response,
                                     int responseCode,
                                     String apiIndex) {
        NLog.d("Request status, success: " + success + " responseCode: " + responseCode + " apiIndex: " + apiIndex + " response: " + response);
        mResponseCount.decrementAndGet();
        // Delete All Request with status code 2xx, mark rest as fail.
        boolean status = success && (responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED);
        if (status) {
            // If success delete from the DB
            MySQLiteHelper.getInstance(mApplicationContext).deleteEntry(apiIndex);
        } else {
            // if fail mark the failure and increase retry count
            allRequestSucceeded = false;
            // apiIndex was set to the row id in continueSync, so this locates the same row.
            MySQLiteHelper.getInstance(mApplicationContext).incrementRetryIndex(apiIndex);
        }
        continueSync();
    }

    /**
     * Handle all the closing details
     */
    private void allNetWorkOperationsCompletedCloset() {
        NLog.i("allNetWorkOperationsCompletedLook");
        isSyncing = false;
        // Any failure outranks both other outcomes. With no failures, UPTO_DATE means no request
        // was sent this pass, and SUCCESS means at least one was.
        if (!allRequestSucceeded) {
            notifySyncComplete(SyncCompleteStatus.FINISHED_WITH_FAILURE);
        } else {
            if (uptoDate) {
                notifySyncComplete(SyncCompleteStatus.UPTO_DATE);
            } else {
                notifySyncComplete(SyncCompleteStatus.SUCCESS);
            }

        }

    }

    /**
     * Destroys all the network request observers
     */
    public void destroy() {
        // Unlike killSync, no status is reported here; the observer is simply dropped.
        NetworkHelper.destroyAllRequests(mApplicationContext);
        mSyncObserver = null;
        isSyncing = false;
    }

    /**
     * Destroy the sync and destroy it and all the requests
     */
    public void killSync() {
        NetworkHelper.destroyAllRequests(mApplicationContext);
        // Requests are cancelled even when no pass is running, but ACCOUNT_DELETE is reported only
        // for a pass in progress.
        if (!isSyncing) {
            return;
        }
        isSyncing = false;
        if(null != mSyncObserver)
        {
            notifySyncComplete(SyncCompleteStatus.ACCOUNT_DELETE);
        }
        mSyncObserver = null;

    }


    @Override
    public void onTokenExpired(CommonRequest commonRequest) {
        // The expired request is handed over whole, and its internal observer is still this task.
        // The refresh's success or failure therefore comes back through onApiResponse, and the
        // pass continues.
        RefreshAccessTokenTask.refreshAccessToken(mApplicationContext, commonRequest);
    }

    /**
     * Initiate sync
     */
    public void initiateSync() {
        NLog.d("initiateSync called");
        // When offline, this reports INTERNET_CONNECTIVITY_ERROR and clears isSyncing even if a
        // pass is running, because this check comes before the isSyncing guard.
        if (mApplicationContext != null && !NetworkUtil.isConnected(mApplicationContext)) {
            isSyncing = false;
            notifySyncComplete(SyncCompleteStatus.INTERNET_CONNECTIVITY_ERROR);
            return;
        }
        if (isSyncing) {
            notifySyncComplete(SyncCompleteStatus.ALREADY_SYNCING);
            return;
        }
        isSyncing = true;
        // State is reset per pass; uptoDate stays true only when the pass finds nothing to send.
        uptoDate = true;
        // The counter and success flag are reset before the background step, so no response in
        // this pass sees values left from the previous pass.
        mResponseCount = new AtomicInteger(0);
        allRequestSucceeded = true;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Database work runs off the main thread; onPostExecute then sends the first
                // request from the main thread.
                MySQLiteHelper.getInstance(mApplicationContext).whiteListAllRequests();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                NLog.d("Sync task started");
                continueSync();
            }
        }.execute();

    }

    private void continueSync() {
        CommonRequest commonRequest = MySQLiteHelper.getInstance(mApplicationContext).getTopRequest();
        // An empty queue ends the pass.
        if (null == commonRequest) {
            allNetWorkOperationsCompletedCloset();
            return;
        }
        uptoDate = false;
        // The external observer is cleared so the answer reaches only this task. apiIndex takes
        // the row id so the response handler can delete or retry that row.
        commonRequest.setExternalObserver(null);
        commonRequest.setInternalObserver(this);
        commonRequest.setApiIndex(commonRequest.getId());
        mResponseCount.incrementAndGet();
        NLog.d("Currently requesting " + commonRequest.toString());
        VolleyHelper.getInstance(mApplicationContext).networkCall(commonRequest);
    }

    /**
     * Notify about the Sync Complete
     */
    private void notifySyncComplete(SyncCompleteStatus status) {
        // With no observer, for example after destroy or killSync, the status is dropped.
        if (mSyncObserver != null) {
            mSyncObserver.syncComplete(status);
        }
    }

    public enum SyncCompleteStatus {
        SUCCESS, FINISHED_WITH_FAILURE, ALREADY_SYNCING, INTERNET_CONNECTIVITY_ERROR, DESTROY, UPTO_DATE, ACCOUNT_DELETE, UNKNOWN
    }

}
