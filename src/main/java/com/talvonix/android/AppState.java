/*
 * One lazily created shared instance whose public fields the transactions read and change
 * directly; every string starts empty and both flags start false.
 */
package com.talvonix.android;

/* The SDK's state; StateStore keeps it across launches. */
public class AppState {
    private static AppState instance;

    public String installReferrer = "";
    public String userId = "";
    public String appKey = "";
    public String fcmToken = "";
    /**
     * Must hold JSON object text before a RegisterTransaction runs, which parses it as the base of
     * its request; appKey and this field are not among the values StateStore saves, so both must
     * be set again on each launch.
     */
    public String registrationInfo = "";
    public boolean referrerReset = false;
    public boolean tokenRefreshed = false;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
