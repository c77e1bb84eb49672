/*
 * Handles command broadcasts addressed to this app and always answers an accepted command with an
 * acknowledgement broadcast. processAction filters the incoming Intent, builds the reply, applies
 * the named command to shared state, and then sends the reply to the sender's package. The
 * commands read or change the API base, the campaign debug flag on GreedyGameAgent and file
 * logging. Each setting is written both to SharedPrefHelper and to the live object
 * (RequestConstants or Logger), so the stored value and the running value stay the same.
 */
package com.greedygame.android.managers;

import android.content.Intent;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.constants.RequestConstants;
import com.greedygame.android.constants.SDKConstants;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.FileUtils;

/**
 * Lazy singleton, with no locking in getInstance. The static mPrefHelper is assigned only there,
 * so every instance method relies on getInstance having run first.
 */
public class BroadcastCommandManager {
    private static BroadcastCommandManager mCommandManager;
    private static SharedPrefHelper mPrefHelper;
    private static Logger logger = null;

    private BroadcastCommandManager() {
        logger = Logger.getLogger();
    }

    // Singleton getter
    public static BroadcastCommandManager getInstance() {
        if (mCommandManager == null) {
            mPrefHelper = SharedPrefHelper.getSharedPrefHelper();
            mCommandManager = new BroadcastCommandManager();
        }
        return mCommandManager;
    }

    // Override API base to a different URL
    private void setApiPath(String path) {
        // Writing the preference persists the override, and setApiBase applies it at once.
        // getApiPath reads the preference first and falls back to the current base when none is
        // stored.
        mPrefHelper.add("api_path", path);
        RequestConstants.setApiBase(path);
    }

    private String getApiPath() {
        return mPrefHelper.getPrefs("api_path", RequestConstants.getApiBase());

    }

    public void processAction(Intent intent) {
        String commandStr = intent.getStringExtra("cmd");

        // A null command is dropped. "discovery" is accepted whatever "to" holds, so any sender
        // can find this app. Every other command must name this package in "to", compared without
        // case. For example, cmd "get_sdkv" with to "com.other.app" returns here and sends no
        // reply.
        if (commandStr == null || (!commandStr.equalsIgnoreCase("discovery") && !SDKConstants.getInstance().getPackageName().equalsIgnoreCase(intent.getStringExtra("to")))) {
            logger.i("[10.0.2]Command Not equal returning " + SDKConstants.getInstance().getPackageName() + " and " + intent.getStringExtra("to"));
            return;
        }

        // The reply is built before the switch, so every accepted command gets an ack, unknown
        // ones included. It echoes "id" and "requestcmd" so the sender can match it to its
        // request.
        Intent intentReply = new Intent();
        intentReply.putExtra("cmd", "ack");
        intentReply.putExtra("from", SDKConstants.getInstance().getPackageName());
        intentReply.putExtra("to", intent.getStringExtra("from"));
        intentReply.putExtra("requestcmd", intent.getStringExtra("cmd"));
        intentReply.putExtra("sdkv", SDKConstants.getInstance().getSDKNumber());
        intentReply.putExtra("id", intent.getStringExtra("id"));

        // The switch is case-sensitive, but the filter above is not. "DISCOVERY" therefore passes
        // the filter, lands in default, and is still acknowledged.
        switch (commandStr) {

            case "discovery":
                // No processing needed, only the acknowledgement is sent
                logger.i("[10.0.1]" + " Discovery response sent");
                break;
            case "set_api_base":
                setApiPath(intent.getStringExtra("value"));
                intentReply.putExtra("success", true);
                logger.i("[10.0.1]" + " API base changed");
                break;
            case "set_debug":
                String debugMode = intent.getStringExtra("value");
                // Only "on" in any case enables debug. Any other value, including a missing one,
                // turns it off.
                boolean debugFlag = "on".equalsIgnoreCase(debugMode);
                GreedyGameAgent.getInstance().isDebugCampaign = debugFlag;
                intentReply.putExtra("success", true);
                logger.i("[10.0.1]" + " Setting debug status : " + GreedyGameAgent.getInstance().isDebugCampaign);
                break;
            case "app_status":
                intentReply.putExtra("logstatus", mPrefHelper.getPrefs("log_enabled", false));
                intentReply.putExtra("debug_status", GreedyGameAgent.getInstance().isDebugCampaign);
                logger.i("[10.0.1]" + " App status reported");
                break;
            case "get_sdkv":
                intentReply.putExtra("value", SDKConstants.getInstance().getSDKNumber());
                logger.i("[10.0.1]" + " SDK version sent");
                break;
            case "get_api_base":
                intentReply.putExtra("value", getApiPath());
                logger.i("[10.0.1]" + " API base sent ");
                break;
            case "get_debug":
                intentReply.putExtra("value", GreedyGameAgent.getInstance().isDebugCampaign);
                logger.i("[10.0.1]" + " Debug status reported");
                break;
            case "log":
                String logStr = intent.getStringExtra("value");
                // If the value is neither "on" nor "off", nothing changes and the reply carries no
                // "success" extra.
                if ("off".equalsIgnoreCase(logStr)) {
                    mPrefHelper.add("is_debug_logging", false);
                    logger.setDebugLog(false);
                    intentReply.putExtra("success", stopLogging());
                    logger.i("[10.0.1]" + " GG logger log turned OFF");
                } else if ("on".equalsIgnoreCase(logStr)) {
                    mPrefHelper.add("is_debug_logging", true);
                    logger.setDebugLog(true);

                    // A new path also rotates to a generated file name. A filename given in the
                    // same command is applied afterwards, so it replaces the generated one.
                    String logFilePath = intent.getStringExtra("path");
                    String logFileName = intent.getStringExtra("filename");

                    if (!TextUtils.isEmpty(logFilePath))
                        setLogFilePath(logFilePath);

                    if (!TextUtils.isEmpty(logFileName))
                        refreshLogFile(logFileName);

                    // startLogging returns false when logging is already enabled. A second "on"
                    // therefore reports failure, even though the path and file name were still
                    // updated.
                    intentReply.putExtra("success", startLogging());
                    logger.i("[10.0.1]" + " Internal logger log turned ON");
                }
                break;
            default:
                logger.i("[10.0.1]" + " not matching command returning");
                break;
        }

        // Limiting the broadcast to the sender's package means only the requester receives the
        // ack.
        intentReply.setPackage(intent.getStringExtra("from"));
        intentReply.setAction("com.greedygame.broadcast");
        GreedyGameAgent.getAppContext().sendBroadcast(intentReply);
        logger.i("[10.0.2]" + " Sending acknowledgement broadcast for " + intentReply.getStringExtra("requestcmd"));
    }

    /**
     * Acts only when the "log_enabled" preference is true, and reports whether the log file
     * closed. If logging was already off it returns false and changes nothing.
     */
    private boolean stopLogging() {
        boolean success = false;
        if (mPrefHelper.getPrefs("log_enabled", false)) {
            logger.i("[10.1.1]" + " Stopping logfile");
            mPrefHelper.add("log_enabled", false);
            logger.setFileWriteStatus(false);
            success = logger.closeLogFile();
        }
        return success;
    }

    /**
     * Stores and applies the new directory, then starts a freshly generated file there so later
     * writes do not go to a file in the old location.
     */
    private void setLogFilePath(String path) {
        logger.i("[10.2.1]" + " File path changed " + path);
        mPrefHelper.add("log_path", path);
        logger.setFilePath(path);

        // Start a new log file too
        String filename = FileUtils.getNewLogFile();
        mPrefHelper.add("log_filename", filename);
        logger.refreshLogFile(filename);
    }

    /**
     * From processAction this is only called with a non-empty name, so there the caller's file
     * name is always the one stored and used.
     */
    private void refreshLogFile(String file) {
        if (TextUtils.isEmpty(file)) {
            // Start a new log file
            String filename = FileUtils.getNewLogFile();
            mPrefHelper.add("log_filename", filename);
            logger.refreshLogFile(filename);
        } else {
            // New filename provided, use it
            mPrefHelper.add("log_filename", file);
            logger.refreshLogFile(file);
        }
    }

    /**
     * Turns on file writing only when the preference is off, and returns true only in that case.
     */
    private boolean startLogging() {
        boolean success = false;
        if (!mPrefHelper.getPrefs("log_enabled", false)) {
            mPrefHelper.add("log_enabled", true);
            logger.setFileWriteStatus(true);
            logger.startLogging();
            logger.i("[10.3.1]" + " Starting logfile");

            success = true;
        }

        return success;
    }
}
