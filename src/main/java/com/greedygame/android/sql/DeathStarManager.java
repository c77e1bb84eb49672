package com.greedygame.android.sql;

import com.greedygame.android.constants.DeathStarConstants;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.engagement_window.model.DeathStarModel;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.network.requests.DeathStarRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that repeatedly reads batches of stored events and posts them to the sync URL, waiting
 * one interval whenever a full batch is not ready or a request fails.
 */
public class DeathStarManager {

    //Instance variables
    private DungeonMaster mDungeonMaster;

    //Logger
    private Logger mLogger;


    //Singleton Class
    private static DeathStarManager mDeathStarManager = null;

    // DeathStar event type
    private int mType = DeathStarConstants.Type.ALL.getValue();

    // Delay between sync attempts in milliseconds
    private long mInterval = 60000L;

    // Variables used for specifying parameters of DungeonMasters Query.
    private long mAfter = 0L;     // After lowerParam
    private long mBefore = Long.MAX_VALUE;      // Before upperParam
    private int mBatchSize = 50;         // Number of entries to fetch from DungeonMaster
    /**
     * Static, so it survives across uses of the singleton; it advances only from server replies or
     * a non-zero syncAfter.
     */
    private static long mSyncedTill = 0L;   // Synced-till time reported by the server

    // Whether syncing is active
    private boolean isActive = false;

    // Sync API URL
    private String mSyncUrl = RequestConstants.API.DEATHSTAR.getURL();

    SharedPrefHelper sharedPrefHelper = SharedPrefHelper.getSharedPrefHelper();

    private DeathStarManager() {

       mDungeonMaster = DungeonMaster.getInstance();
        // Everything still queued is released when the manager is first created, so events held by
        // an earlier run can be fetched again.
        mDungeonMaster.dequeueAll();
        mLogger = Logger.getLogger();
    }

    public static synchronized DeathStarManager getInstance() {
        if (mDeathStarManager == null) {
            mDeathStarManager = new DeathStarManager();
        }
        return mDeathStarManager;
    }


    /**
     * Applies the DeathStar settings from the model and starts syncing.
     */
    public void setValues(DeathStarModel model){
        mLogger.i("[11.1.1] Initializing DeathStar ");

        boolean wasActive=isActive;
        isActive=true;
        mType=model.getDsType();
        mInterval=model.getInterval();

        // A zero syncAfter keeps the previous lower bound instead of restarting from the
        // beginning.
        if(model.getSyncAfter()!=0){
            mAfter=model.getSyncAfter();
            mSyncedTill = mAfter;
        }
        mBefore=model.getSyncBefore();
        mSyncUrl=model.getUrl();
        mBatchSize=model.getBatchSize();
        mLogger.d("[11.1.3] Initializing DeathStar Details : Before :"+mBefore + " BatchSize :"+mBatchSize +" urls :"+mSyncUrl );
        // A chain already running (an earlier session's init) goes on with the new values.
        if(!wasActive){
            startSyncing();
        }
    }

    /**
     *
     * Listener for DS
     */

    private DeathStarResponseListener mDeathStarResponseListener = new DeathStarResponseListener() {
        @Override
        public void onSuccess(long syncedTill) {
            // The server's synced-till time becomes the next lower bound, and a full batch is
            // fetched again at once without waiting.
            mSyncedTill = syncedTill;
            mAfter = mSyncedTill;
            startSyncing();
        }

        @Override
        public void onError() {
            delayedSync();
        }
    };

    /**
     * Method to sync delayed
     */

    private void delayedSync() {

        // A new Timer thread is created for each retry and is not cancelled afterwards.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {


                // isActive is never cleared here, so this only stops retries that were scheduled
                // before setValues was first called.
                if(isActive) {
                    mDungeonMaster.resetLastFetched();
                    startSyncing();
                }
            }
        }, mInterval);

    }

    /**
     *
     * Sync DungeonMaster with the servers. If less than a full batch is found, try again later.
     */
    private void startSyncing() {
        // Fetch events from DungeonMaster. If less than a full batch is found, try again after the interval.
        ArrayList events = mDungeonMaster.getEventsList(mType, mAfter, mBefore, mBatchSize);

        // Only a full batch is sent; with a batch size of 50, 49 waiting events stay local until
        // more arrive.
        if (events != null && events.size() >= mBatchSize) {
            // Send request to Death Star Server
            mLogger.i("[11.2.1] DeathStar : Syncing DungeonMaster with "+ events.size() +" entries");
            DeathStarRequest deathStarRequest = new DeathStarRequest(events);
            deathStarRequest.setSynUrl(mSyncUrl);
            deathStarRequest.setResponseListener(mDeathStarResponseListener);
            deathStarRequest.submit();

        } else {
            // Not enough data for a batch
            // Dequeue the fetched events and retry after the interval.
            mDungeonMaster.dequeueEvents(events);
            delayedSync();

        }
    }

}
