/*
 * Splits incoming assets into native and float lists, fetches each one, and reports combined
 * progress to a single listener. The constructor sorts the assets by type and fixes the two
 * totals. submit walks both lists and either counts an asset at once (skipped, unreadable, already
 * present or needing no download) or hands it to a download request whose callback counts it
 * later. UDInterfaceJob and processFloatUnit share the counters, and success is reported only when
 * both counters reach their totals. The first reported error clears the listener, so any
 * completions after it are dropped.
 */
package com.greedygame.android.network;

import com.greedygame.android.engagement_window.model.Asset;
import com.greedygame.android.engagement_window.model.Type;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;
import com.greedygame.android.network.requests.download_requests.FloatDownloader;
import com.greedygame.android.network.requests.download_requests.UnitDownloadRequest;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code><b>AdDownloader</b></code> downloads the Native and Float Units.
 */
@SuppressWarnings("WeakerAccess")
public class AdDownloader {

    private List<Asset> mNativeUnits = new ArrayList<>();
    private List<Asset> mFloatUnits = new ArrayList<>();

    /**
     * Totals are fixed at construction. Each finished asset raises one download count by one in
     * either completion path, and the counts are compared against these totals to decide success.
     */
    private int unitTotalCount;
    private int floatTotalCount;
    private int unitDownloadCount;
    private int floatDownloadCount;
    /**
     * Ids the app currently holds. submit treats an asset whose "id" is absent from these lists as
     * done without downloading it, so both lists must be non-null before submit runs.
     */
    private List<String> ingameFloatUnits = null;
    private List<String> ingameNativeUnits = null;

    /**
     * Set to null after the first error. Both completion paths check for that, so no progress or
     * success is reported afterward.
     */
    private DownloadListenerInterface mDownloadListener = null;

    private Logger mLogger;

    /**
     * Initializes the AdDownloader class
     *
     * @param units                  - List of assets which are to be downloaded
     * @param ingameFloatUnits       - List of floatUnits which are currently assigned to the app
     * @param ingameNativeUnits      - List of NativeUnits which are currently assigned to the app
     * @param downloadListenerObject - Listener which will recieve the callbacks
     */
    public AdDownloader(List<Asset> units, List<String> ingameFloatUnits, List<String> ingameNativeUnits, DownloadListenerInterface downloadListenerObject) {
        this.ingameFloatUnits = ingameFloatUnits;
        this.ingameNativeUnits = ingameNativeUnits;
        // An asset whose type is neither FLOAT nor NATIVE joins no list, so it is never downloaded
        // and counts toward neither total.
        for(Asset asset : units) {
            if (asset.getType() == Type.FLOAT) mFloatUnits.add(asset);
            else if (asset.getType() == Type.NATIVE) mNativeUnits.add(asset);
        }
        mDownloadListener = downloadListenerObject;
        mLogger = Logger.getLogger();
        unitTotalCount = mNativeUnits.size();
        floatTotalCount = mFloatUnits.size();
        unitDownloadCount = 0;
        floatDownloadCount = 0;
    }

    /**
     * Starts the process of downloading the units
     *
     * @throws UnsupportedEncodingException
     */
    public void submit() throws UnsupportedEncodingException {

        for (Asset asset : mNativeUnits) {
            try {
                // "url" is required, because getString throws when it is absent and control lands
                // in the catch. A missing "id" becomes an empty string through optString.
                JSONObject assetData = new JSONObject(asset.getData());
                final String url = assetData.getString("url");
                final String id = assetData.optString("id");

                UDInterfaceJob job = new UDInterfaceJob();
                mLogger.i("[9.5.6] NativeUnitJob Starting with id from server" + id);
                // An id the app does not hold is counted as a successful unit through the job, so
                // the totals can still be reached.
                if (!ingameNativeUnits.contains(id)) {
                    /*
                    Seems like not a valid id, so skip completing the task and report success
                    to the caller
                     */
                    mLogger.i("[9.5.7] NativeUnitJob not done since unit id is not in the current list of unit ids : " + id);
                    job.onDone(true);
                    continue;
                }
                // A file already at the unit's local path counts as downloaded. Only a missing
                // file starts a UnitDownloadRequest, and that request reports back to this job.
                File file = new File(CampaignManager.getInstance().getUnitLocalPath(id));
                if (!file.exists()) {
                    new UnitDownloadRequest(id, url, job).submit();
                } else {
                    job.onDone(true);
                }
            } catch (JSONException e) {
                // Counted like a unit the app does not hold, so the totals can still be reached.
                mLogger.i("[9.5.4] Unreadable native unit, incrementing download count " + e.toString());
                new UDInterfaceJob().onDone(true);
            }
        }
        for (Asset asset : mFloatUnits) {
            try {
                JSONObject assetData = new JSONObject(asset.getData());
                final String floatAssetURL = assetData.getString("url");
                final String fid = assetData.optString("id");
                mLogger.i("[9.5.8] FloatUnitJob Starting with id from server" + fid);
                // Float units use the same skip rule, but they are counted through
                // processFloatUnit with nulls, so nothing is stored.
                if(!ingameFloatUnits.contains(fid)) {
                    mLogger.i("[9.5.9] FloatAdJob not done since unit id is not in the list" + fid);
                    processFloatUnit(null,null);
                    continue;
                }

                // A float unit with no creative URL needs no download. Its JSON is stored and
                // counted directly.
                if(StringUtils.isNullOrEmpty(floatAssetURL)) {
                    processFloatUnit(fid,assetData.toString());
                    mLogger.d("[9.5.3] FloatAdJob with no creatives completed" + fid);
                    continue;
                }

                String extension = "." + FileUtils.getExtension(floatAssetURL);
                assetData.put("localpath", CampaignManager.getInstance().getUnitLocalPath(fid + extension));
            } catch (JSONException e) {
                processFloatUnit(null,null);
                mLogger.i("[9.5.4] Empty floatAdJob from response, incrementing download count " + e.toString());
                continue;
            }

            // Reached only when the unit passed both the id check and the URL check.
            // FloatDownloader reports back through OnTaskDoneFloat, which either counts the unit
            // or raises the error.
            new FloatDownloader(asset, new OnTaskDoneFloat()).submit();
        }
    }

    /**
     * Counts one finished float unit, stores it when both the id and the JSON are given, and then
     * reports progress. It returns without counting once the listener is gone, so after an error
     * the counters stop moving.
     */
    private void processFloatUnit(String unitID, String jsonAsset) {
        if (mDownloadListener == null)
            return;
        floatDownloadCount++;
        if (unitID != null && jsonAsset != null) {
            // The unit is stored under the incoming theme, not the active one.
            DungeonMaster.getInstance().insertFloatAd(CampaignManager.getInstance().getIncomingTheme(), unitID, jsonAsset);
        }

        // Success needs both counters at their totals, so whichever kind of unit finishes last
        // triggers it. Worked example with 2 native and 3 float units, after 1 native and 2 float
        // have finished: (2+1)*100/5 = 60.
        if ((floatDownloadCount >= floatTotalCount) && (unitDownloadCount >= unitTotalCount)) {
            mDownloadListener.onProgress(100);
            mLogger.i("[9.1.2] floatTotalCount = " + floatTotalCount + ",downloaded = " + floatDownloadCount + "progress");
            mDownloadListener.onSuccess();
        } else {
            // This branch runs only while some total is still unreached, so the divisor is at
            // least one. The integer division rounds down, so 1 of 3 reports 33.
            int progress = (floatDownloadCount+unitDownloadCount) * 100 / (floatTotalCount+unitTotalCount);
            mDownloadListener.onProgress(progress);
            mLogger.i("[9.1.2] floatTotalCount = " + floatTotalCount + ", downloaded = " + floatDownloadCount + "progress" + progress);
        }
    }

    /**
     * <code><b>DownloadListenerInterface</b></code> is the interface which will receive callbacks
     */
    public interface DownloadListenerInterface {
        public void onProgress(int progress);

        public void onSuccess();

        public void onError();
    }

    //Interfaces

    /**
     * This listener is called when a float download task is done
     */
    private class OnTaskDoneFloat implements FloatDownloader.OnTaskDone {

        /**
         * Calls the callback of AdDownloader Listener if we are there
         */
        @Override
        public void onDone(String unitID, String jsonAsset) {
            processFloatUnit(unitID, jsonAsset);
        }

        @Override
        public void onError() {
            mLogger.i("[9.1.3] Error in downloading float killing listener");
            // Reports the error at most once and drops the listener, so later native and float
            // completions are ignored.
            if (mDownloadListener != null) {
                mDownloadListener.onError();
                mDownloadListener = null;
            }
        }
    }

    /**
     * This is the listener which is called when a unit download is completed
     */
    public class UDInterfaceJob implements UnitDownloadRequest.UnitDownloadListenerInterface {

        @Override
        public void onDone(boolean baseJobState) {
            // A false job state counts as failure and reports the error once. A true state raises
            // unitDownloadCount, but only while a listener still exists.
            if (baseJobState) {
                if (mDownloadListener != null) {
                    unitDownloadCount++;

                    if (unitDownloadCount >= unitTotalCount && floatDownloadCount >= floatTotalCount) {
                        mDownloadListener.onProgress(100);
                        mLogger.i("[9.1.1] nativeTotalCount = " + unitTotalCount + ", downloaded = " + unitDownloadCount + ", baseJobState = " + baseJobState);
                        mDownloadListener.onSuccess();
                    } else {
                        // Uses the same combined formula as processFloatUnit, so progress from
                        // native and float completions stays consistent.
                        int progress = (floatDownloadCount+unitDownloadCount) * 100 / (unitTotalCount+floatTotalCount);
                        mDownloadListener.onProgress(progress);

                        mLogger.i("[9.1.1] nativeTotalCount = " + unitTotalCount + ", downloaded = " + unitDownloadCount + ", baseJobState = " + baseJobState + "progress" + progress);
                    }
                }

            } else {
                if (mDownloadListener != null) {
                    mDownloadListener.onError();
                    mDownloadListener = null;
                }
            }
        }
    }

}
