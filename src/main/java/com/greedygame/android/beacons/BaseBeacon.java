/*
 * A repeating timed beacon built from a JSON configuration. Each run is a CountDownTimer of tick
 * milliseconds that checks for expiry every check interval. At the end of each window that has not
 * expired, it calls onComplete and starts the next window, until repeat_count + 1 windows have
 * run. When expiry passes during a window, onExpiry fires once and the timer stops. start, pause
 * and cancel are synchronized and move mBeaconState between INITIALISED, RUNNING, PAUSED, EXPIRED,
 * COMPLETE and CANCELLED. The timer callbacks change the same fields without that lock.
 */
package com.greedygame.android.beacons;

import android.os.CountDownTimer;

import com.greedygame.android.constants.BeaconConstants;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.sql.DungeonInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base Class extended by all other Beacon classes.
 */
abstract class BaseBeacon implements DungeonInterface {

    private String            mTag;
    private int               mBeaconID;
    private boolean           mUseHeader;
    /**
     * Long.MAX_VALUE when mExpiryInterval is -1, so such a beacon never expires.
     */
    private long              mExpiryTime; //Actual time for when the beacon expires calculated from mStartTime and mExpiryInterval

    private long              mTickTime; //Duration of one timer run
    /**
     * -1 means no expiry. A missing "expiry" key reads as 0, which makes mExpiryTime equal
     * mStartTime, so the first isValidRun check fails and the beacon expires at once.
     */
    private long              mExpiryInterval; // time from mStartTime when the beacon shall not run
    private long              mCheckInterval; //Interval between onTick calls.
    private long              mStartTime;

    private int               mRunCount;
    private int               mAllowedRepeatCount;

    /**
     * Updated on every tick and used as the length of the resumed window after a pause.
     */
    private long              mTimeLeft;
    private JSONArray         mParamsJson;
    private ArrayList<String> mUrlList;

    private String            mEcho;
    private int               mVerbosity   = BeaconConstants.Verbosity.LOW.getValue();
    private CountDownTimer    mTimer;
    /**
     * Ensures the tick callback fires onExpiry only once, even if a tick arrives before cancel
     * takes effect.
     */
    private boolean expiredEvent = false;
    private RequestConstants.BeaconState mBeaconState;
    private final Logger      mLogger;

    protected BaseBeacon(JSONObject beaconJSON) {
        mUrlList    = new ArrayList<>();
        setValues(beaconJSON);
        mLogger = Logger.getLogger();
        mLogger.i("[2.0.0] Initializing basebeacon");
        mBeaconState = RequestConstants.BeaconState.INITIALISED;
    }


    //returns true if mExpiryInterval is -1 or a valid time
    private boolean isValidRun(){
        return mExpiryInterval == -1 || mExpiryTime > System.currentTimeMillis();
    }
    /**
     * Starts the Beacon if it is initialised, or resumes it if it is paused.
     * Initializes all the parameters on the first start.
     */
    protected synchronized void start(){
        //if it is initialized it shall start
        if(mBeaconState == RequestConstants.BeaconState.INITIALISED)   {
            //record the time when it beacon started
            mStartTime      =   System.currentTimeMillis();
            //calculate the ending time of beacon
            if(mExpiryInterval >= -1) {
                if (mExpiryInterval == -1)
                    mExpiryTime = Long.MAX_VALUE;
                else
                    mExpiryTime     = mStartTime + mExpiryInterval;
            }
            //set the run count and start the timer
            mRunCount = 0;
            if(isValidRun()){
                runTimer(mTickTime);
            }else{
                mBeaconState = RequestConstants.BeaconState.EXPIRED;
                onExpiry();
            }

        }
        //if it is paused it will resume with the time left
        else if (mBeaconState == RequestConstants.BeaconState.PAUSED) {
            if(isValidRun()){
                // The resumed timer covers only the rest of the paused window; when it finishes,
                // onFinish restarts with the full mTickTime.
                runTimer(mTimeLeft);
            }else{
                mBeaconState = RequestConstants.BeaconState.EXPIRED;
                onExpiry();
            }
        }
    }

    private void runTimer(long time){
        // onTick runs every mCheckInterval milliseconds until the window of the given length ends.
        mTimer = new CountDownTimer(time, (mCheckInterval))
        {
            public void onTick(long millisUntilFinished)
            {
                if(!expiredEvent){
                    mLogger.i("[2.0.1]  ontick with" + millisUntilFinished
                            + " ms left"+mTimer.toString());
                }
                mTimeLeft = millisUntilFinished;
                if(!isValidRun() && !expiredEvent){
                    mLogger.i("[2.0.1] beacon ontick with" + millisUntilFinished
                            + " ms left");
                    mBeaconState = RequestConstants.BeaconState.EXPIRED;
                    onExpiry();
                    expiredEvent = true;
                    mTimer.cancel();
                }
            }

            public void onFinish() {
                mLogger.d("[2.0.2] beacon finished");
                //if at the end of the time internal it has still not expired, then send event.
                if(mExpiryTime>=System.currentTimeMillis())
                    onComplete();
                mTimeLeft = 0;
                mRunCount++;
                // Allows mAllowedRepeatCount + 1 windows in total: with repeat_count 2, windows
                // run at counts 0, 1 and 2, and the third onFinish brings the count to 3 and marks
                // the beacon COMPLETE.
                if(mRunCount<mAllowedRepeatCount+1){
                    runTimer(mTickTime);
                }else if(mRunCount==mAllowedRepeatCount+1){
                    mBeaconState = RequestConstants.BeaconState.COMPLETE;
                }
            }
        };
        mTimer.start();
        // Set again on every restart from onFinish, which is how a repeating beacon stays RUNNING
        // between windows.
        mBeaconState = RequestConstants.BeaconState.RUNNING;
    }

    /**
     * Pauses the Beacon for later use.
     */
    synchronized void pause() {
        mLogger.d("[2.0.3] beacon paused");
        // Any state other than RUNNING ignores pause; onPause receives the milliseconds left in
        // the current window and the number of finished windows.
        if(mBeaconState == RequestConstants.BeaconState.RUNNING) {
            mTimer.cancel();
            mBeaconState = RequestConstants.BeaconState.PAUSED;
            onPause(mTimeLeft, mRunCount);
        }
    }

    /**
     * Cancels the Beacon (essentially stops it from running).
     */
    public synchronized void cancel(){
        mLogger.d("[2.0.4] beacon cancelled");
        mTimer.cancel();
        mBeaconState = RequestConstants.BeaconState.CANCELLED;
        // Zeroing mTickTime makes timeRemaining report 0 after cancel.
        mTickTime = mTimeLeft = 0;
    }

    protected synchronized RequestConstants.BeaconState state(){
        return mBeaconState;
    }

    protected synchronized boolean isRunning() {
        return mBeaconState==RequestConstants.BeaconState.RUNNING;
    }

    @SuppressWarnings("unused")
    protected synchronized boolean isPaused(){
        return mBeaconState== RequestConstants.BeaconState.PAUSED;
    }

    protected long timeRemaining(){
        // Returns the configured window length, not mTimeLeft.
        return mTickTime;
    }

    protected int repeatsRemaining(){
        // For example, with 2 allowed repeats and 1 finished window, this returns 1.
        return mAllowedRepeatCount-mRunCount;
    }

    protected void setTag(String tag) {
        mTag = tag;
    }

    @SuppressWarnings("unused")
    protected String getTag(){
        return mTag;
    }

    /**
     * Used by SessionBeacon
     */
    String getRunCount(){
        return Integer.toString(mRunCount);
    }

    /**
     * Returns the tickTime specified in the beacon configuration
     */
    String getTickTime(){
        return Long.toString(mTickTime);
    }

    int getUrlCount(){
        return mUrlList.size();
    }

    /**
     * Sets the values specified in the beacon configuration in to the beacon object.
     */
    private void setValues(JSONObject beaconJSON){
        // Missing keys read as 0 or empty through the opt* getters.
        mBeaconID = beaconJSON.optInt("bid");
        mUseHeader = beaconJSON.optBoolean("use_header");
        mEcho = beaconJSON.optString("echo");
        mVerbosity = beaconJSON.optInt("verbosity");
        // Anything outside 0 to 2 is reset to 0.
        if( mVerbosity > 2 || mVerbosity < 0)
            mVerbosity = 0;
        // setTimer must come before setCheckInterval, because the check interval is compared
        // against mTickTime.
        setTimer(beaconJSON.optInt("tick"));
        setExpiry(beaconJSON.optInt("expiry"));
        setCheckInterval(beaconJSON.optInt("check_tick"));
        setRepeatCount(beaconJSON.optInt("repeat_count"));

        JSONArray urlArray = beaconJSON.optJSONArray("url");
        if (urlArray != null) {
            for (int i = 0; i < urlArray.length(); ++i)
                mUrlList.add(urlArray.optString(i));
        }
        // With no URLs configured, one default is built from the beacon endpoint and the currently
        // active theme.
        if(mUrlList.size()==0)
            mUrlList.add(RequestConstants.API.BEACON.getURL()+"/"+CampaignManager.getInstance().getActiveTheme());

        setParamsArray(beaconJSON.optJSONArray("params"));

    }

    protected void setUseHeaders(boolean useHeaders) {
        mUseHeader = useHeaders;
    }

    protected void setEcho(String echo) {
        mEcho = echo;
    }

    String getEcho(){return mEcho;}

    protected void setVerbosity(int verbosity) {
        mVerbosity = verbosity;
    }


    protected void setBeaconID(int beaconID){
        mBeaconID = beaconID;
    }

    int getBeaconID() {
        return mBeaconID;
    }

    /**
     * Used by SessionBeacon.
     */
    protected String getUrl(int index) {
        return mUrlList.get(index);
    }

    /**
     * Used by SessionBeacon.
     */
    String getAllUrl(){
        return mUrlList.toString();
    }

    int getVerbosity(){return mVerbosity;}

    /**
     * Used by SessionBeacon.
     */
    boolean getUseHeader(){return mUseHeader;}

    /**
     * Used by SessionBeacon to report when the beacon started.
     */
    long getStartTime(){
        return mStartTime;
    }

    /**
     * Returns the params array, creating an empty one if none was set.
     */
    JSONArray getParamsArray() {
        // Created lazily, so callers never receive null even when the configuration had no
        // "params".
        if(mParamsJson == null)
            mParamsJson = new JSONArray();
        return mParamsJson;
    }


    private void setParamsArray(JSONArray paramsJson) {
        this.mParamsJson = paramsJson;
    }

    /**
     * Sets the tick time and the time left to tickTime
     * @param tickTime Time in milliseconds
     */
    private void setTimer(long tickTime) {
        mTickTime = tickTime;
        mTimeLeft = tickTime;
    }

    /**
     * Sets mExpiryInterval, ignoring values below -1
     * @param expiry Time in milliseconds
     */
    private void setExpiry(long expiry) {
        // Values below -1 are ignored, leaving mExpiryInterval at its default of 0.
        if(expiry >=-1 )
            mExpiryInterval = expiry;
    }
    /**
     * Sets the mCheckInterval to give greedy tick at every
     * checkTick milliseconds
     * @param checkTick Time in milliseconds
     */
    private void setCheckInterval(long checkTick){
        // Only a value strictly between 100 and the tick length is accepted; with tick 5000, 1000
        // is kept, while 6000 or 50 become 100.
        if(checkTick>100 && checkTick<mTickTime) {
            mCheckInterval=checkTick;
        }
        else{
            mCheckInterval=100;
        }
    }

    long getCheckInterval(){
        return mCheckInterval;
    }

    /**
     * Sets the Repeat count to how many times the beacon will be repeated
     * @param repeatCount Number of repeats
     */
    private void setRepeatCount(int repeatCount) {
        // Zero or negative values become 0, which means a single window.
        if(repeatCount>0)
            mAllowedRepeatCount = repeatCount;
        else
            mAllowedRepeatCount = 0;
    }



    /**
     * Runs on complete of a BEACON.
     * Implemented differently in every subclass.
     */
    protected abstract void onComplete();

    /**
     * Runs on pause of a BEACON.
     * Implemented differently in every subclass.
     */
    protected abstract void onPause(long timeLeft, int repeatCount);

    /**
     * Runs on expiry of a BEACON.
     * Implemented differently in every subclass.
     */
    public abstract void onExpiry();


}
