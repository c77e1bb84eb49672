/*
 * Answers command broadcasts sent by another app and replies to the sender with an acknowledgement
 * broadcast. A command is handled when it is "discovery" or when its "to" extra names this app's
 * package, and the reply carries back the request's "cmd", "id" and the sender's "from". Commands
 * switch the agent's debug-campaign flag, turn file logging on or off through Logger and
 * SharedPrefHelper, store or report the API base, and report status. getInstance sets up the
 * shared static pref helper and logger that every other method uses. The "log_enabled" preference
 * records whether file logging is active, so starting or stopping logging only acts when that
 * state changes.
 */
package com.greedygame.android.receivers;

import android.content.Intent;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.SDKConstants;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.FileUtils;

public class BroadcastCommandManager {
    /**
     * Static and set only inside getInstance and the constructor, so they hold values once an
     * instance exists, which any call to processAction needs.
     */
    private static SharedPrefHelper mPrefHelper;
    private static BroadcastCommandManager mCommandManager;
    private static Logger logger;
    private BroadcastCommandManager() {
        logger = Logger.getLogger();
    }

    /**
     * The first call fetches the pref helper and creates the single instance, whose constructor
     * stores the logger; later calls return that same object.
     */
    public static BroadcastCommandManager getInstance() {
        if(mCommandManager == null) {
            mPrefHelper = SharedPrefHelper.getSharedPrefHelper();
            mCommandManager = new BroadcastCommandManager();
        }
        return mCommandManager;
    }

    private void setApiPath(String apiPath) {
        mPrefHelper.add("api_path", apiPath);
    }

    private String getApiPath() {
        // The default is returned until a set_api_base command has stored a value.
        return mPrefHelper.getPrefs("api_path", "http://api.adsdk.example/v1.5");
    }

    public void processAction(Intent intent) {
        String command = intent.getStringExtra("cmd");
        // An intent without a "cmd" extra is ignored and no acknowledgement is sent.
        if(command == null) {
            return;
        }

        // Discovery is answered whatever "to" holds, so a sender can find this app without knowing
        // its package; other commands need "to" to equal this package ignoring case, e.g.
        // "COM.X.APP" matches "com.x.app".
        if(command.equalsIgnoreCase("discovery") || SDKConstants.getInstance().getPackageName().equalsIgnoreCase(intent.getStringExtra("to"))) {
            // The ack echoes the request's id and command so the sender can pair replies with
            // requests.
            Intent ackIntent = new Intent();
            ackIntent.putExtra("cmd", "ack");
            ackIntent.putExtra("from", SDKConstants.getInstance().getPackageName());
            ackIntent.putExtra("to", intent.getStringExtra("from"));
            ackIntent.putExtra("requestcmd", intent.getStringExtra("cmd"));
            ackIntent.putExtra("sdkv", SDKConstants.getInstance().getSDKNumber());
            ackIntent.putExtra("id", intent.getStringExtra("id"));
            // The switch matches exact case while the check above ignores case, so "DISCOVERY"
            // gets past the check, lands in default and is still acknowledged, without a success
            // extra.
            switch (command) {
                case "set_debug":
                    String debugStatus = intent.getStringExtra("value");
                    // Any value other than "on", including a missing one, turns the flag off.
                    GreedyGameAgent.getInstance().isDebugCampaign = "on".equalsIgnoreCase(debugStatus);
                    ackIntent.putExtra("success", true);
                    logger.i("[10.0.1] Setting debug status : "+GreedyGameAgent.getInstance().isDebugCampaign);
                    break;
                case "log":
                    String value = intent.getStringExtra("value");
                    // A value that is neither "on" nor "off" changes nothing and leaves "success"
                    // out of the ack.
                    if("off".equalsIgnoreCase(value)) {
                        mPrefHelper.add("is_debug_logging",false);
                        logger.setDebugLog(false);
                        ackIntent.putExtra("success", stopLogging());
                        logger.i("[10.0.1] GG logger log turned OFF");
                    } else if("on".equalsIgnoreCase(value)) {
                        mPrefHelper.add("is_debug_logging",true);
                        logger.setDebugLog(true);
                        String path = intent.getStringExtra("path");
                        String filename = intent.getStringExtra("filename");
                        // The path is applied first because setLogFilePath stores a generated file
                        // name; a filename given next replaces it.
                        if(!TextUtils.isEmpty(path))
                        setLogFilePath(path);
                        if(!TextUtils.isEmpty(filename))
                            refreshLogFile(filename);
                        // Success is false when file logging was already enabled.
                        ackIntent.putExtra("success", startLogging());
                        logger.i("[10.0.1] Internal logger log turned ON");
                    }
                    break;
                case "set_api_base":
                    String apiPath = intent.getStringExtra("value");
                    setApiPath(apiPath);
                    ackIntent.putExtra("success", true);
                    logger.i("[10.0.1] API base changed");
                    break;
                case "app_status":
                    // Reports "log_enabled", the file-writing state, not "is_debug_logging".
                    ackIntent.putExtra("logstatus", mPrefHelper.getPrefs("log_enabled", false));
                    ackIntent.putExtra("debug_status", GreedyGameAgent.getInstance().isDebugCampaign);
                    logger.i("[10.0.1] App status reported");
                    break;
                case "get_api_base":
                    ackIntent.putExtra("value", getApiPath());
                    logger.i("[10.0.1] API base sent ");
                    break;
                case "discovery":
                    logger.i("[10.0.1] Discovery response sent");
                    break;
                case "get_debug":
                    ackIntent.putExtra("value", GreedyGameAgent.getInstance().isDebugCampaign);
                    logger.i("[10.0.1] Debug status reported");
                    break;
                case "get_sdkv":
                    ackIntent.putExtra("value", SDKConstants.getInstance().getSDKNumber());
                    logger.i("[10.0.1] SDK version sent");
                    break;
                default:
                    logger.i("[10.0.1] not matching command returning");
                    break;
            }
            // Addresses the reply to the sender's package named in "from".
            ackIntent.setPackage(intent.getStringExtra("from"));
            ackIntent.setAction("com.greedygame.broadcast");
            GreedyGameAgent.getAppContext().sendBroadcast(ackIntent);
            logger.i("[10.0.2] Sending acknowledgement broadcast for " + ackIntent.getStringExtra("requestcmd"));
        } else {
            logger.i("[10.0.2]Command Not equal returning "+ SDKConstants.getInstance().getPackageName() +" and "+intent.getStringExtra("to"));
        }

    }
    private boolean stopLogging() {
        boolean stopLog = false;
        // Returns false when logging is already off; otherwise returns whatever closeLogFile
        // reports.
        if(mPrefHelper.getPrefs("log_enabled", false)) {
            logger.i("[10.1.1] Stopping logfile");
            mPrefHelper.add("log_enabled", false);
            logger.setFileWriteStatus(false);
            stopLog = logger.closeLogFile();
        }
        return stopLog;
    }

    /**
     * After the directory changes, a fresh name from FileUtils is stored and the logger is pointed
     * at that file in the new path.
     */
    private void setLogFilePath(String path) {
        logger.i("[10.2.1] File path changed "+path);
        mPrefHelper.add("log_path", path);
        logger.setFilePath(path);
        String logFile = FileUtils.getNewLogFile();
        mPrefHelper.add("log_filename", logFile);
        logger.refreshLogFile(logFile);
    }
    /**
     * processAction only calls this with a non-empty name; an empty one falls back to a newly
     * generated name.
     */
    private void refreshLogFile(String filename) {
        if(TextUtils.isEmpty(filename)) {
            String newFile = FileUtils.getNewLogFile();
            mPrefHelper.add("log_filename", newFile);
            logger.refreshLogFile(newFile);
        } else {
            mPrefHelper.add("log_filename", filename);
            logger.refreshLogFile(filename);
        }
    }

    /**
     * Returns true only when this call switched file logging on.
     */
    private boolean startLogging() {
        boolean startLog = true;
        if(!mPrefHelper.getPrefs("log_enabled", false)) {
            mPrefHelper.add("log_enabled", true);
            logger.setFileWriteStatus(true);
            logger.startLogging();
            logger.i("[10.3.1] Starting logfile");
        } else {
            startLog = false;
        }
        return startLog;
    }
}
