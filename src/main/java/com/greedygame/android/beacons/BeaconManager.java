/*
 * Holds one lazily created manager that owns the set of active beacons. setValues turns each
 * configuration entry with a nonzero bid and btype 1 into a SessionBeacon and adds it to the set.
 * It then clears isRunning and starts every beacon in the set. startSessionBeacons and
 * pauseSessionBeacons flip isRunning, so calling either one twice in a row does nothing the second
 * time.
 */
package com.greedygame.android.beacons;

import com.greedygame.android.logger.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Singleton class responsible for managing the active beacons and starting or pausing them.
 */

public class BeaconManager {
    private static BeaconManager mBeaconManager = null;
    private boolean isRunning=false;
    /**
     * BaseBeacon and SessionBeacon do not override equals, so every new beacon object is a
     * separate entry, and earlier beacons stay in the set across setValues calls.
     */
    private Set<BaseBeacon> mActiveBeacons;
    private final Logger mLogger;

    private BeaconManager() {
        mActiveBeacons = new HashSet<>();
        mLogger = Logger.getLogger();
    }

    /**
     * @return The BeaconManager instance.
     */
    public static BeaconManager getInstance() {
        if (mBeaconManager == null)
            mBeaconManager = new BeaconManager();
        return mBeaconManager;
    }

    /**
     * creates the beacons described in the given array and starts them
     *
     * @param jsonArray array of beacon configuration objects
     */
    public void setValues( JSONArray jsonArray) {

        if (jsonArray != null) {
            int noOfBeacons = jsonArray.length();
            int beaconType;
            JSONObject next;
            for (int i = 0; i < noOfBeacons; i++) {
                next = jsonArray.optJSONObject(i);
                mLogger.d(next.toString());
                // Entries whose bid is missing or 0 are skipped.
                if (next.optInt("bid") != 0) {
                    SessionBeacon beacon = null;
                    beaconType = next.optInt("btype");
                    // Only btype 1 produces a beacon; every other type is ignored.
                    switch (beaconType) {
                        case 1:
                            beacon = new SessionBeacon(next);
                            break;
                        default:
                            break;
                    }
                    if (beacon != null)
                        mActiveBeacons.add(beacon);
                }
            }
            mLogger.d("[2.1.0] beaconSize " + mActiveBeacons.size());

            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag first keeps the start from being skipped; beacons that are
                    // already running are unaffected, because start acts only on INITIALISED or
                    // PAUSED beacons.
                    isRunning=false;
                    startSessionBeacons();
                }
            };
            // Runs directly on the calling thread, not posted elsewhere.
            r.run();
        }
    }

    /**
     * Starts beacons of SessionBeacon type.
     */
    public synchronized void startSessionBeacons() {
        if (isRunning==false) {
            isRunning=true;
            Iterator itr = mActiveBeacons.iterator();
            while(itr.hasNext()){
                BaseBeacon beacon = (BaseBeacon)itr.next();
                beacon.start();
                mLogger.d("[2.1.1] Session Beacon with id  "+beacon.getBeaconID()+" started");
            }
        }
    }

    /**
     * Pauses beacons of SessionBeacon type.
     */
    public synchronized void pauseSessionBeacons(){
        // Each beacon pauses only if it is RUNNING; expired, complete or cancelled beacons are
        // left as they are.
        if(isRunning) {
            isRunning=false;
            //pause all active beacons
            Iterator itr = mActiveBeacons.iterator();
            while(itr.hasNext()){
                BaseBeacon beacon = (BaseBeacon) itr.next();
                beacon.pause();
                mLogger.d("[2.1.2] Session Beacon with id  "+beacon.getBeaconID()+" started");
            }
        }
    }
}
