/* Stand-in for the InMobi SDK's InMobiSdk: init keeps the account id and consent it was given. */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    public static String accountId;
    public static JSONObject consent;
    public static LogLevel logLevel = LogLevel.NONE;

    public static void init(Context context, String accountId, JSONObject consentObject) {
        // Only the arguments are stored here; the context is not used.
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consentObject;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
