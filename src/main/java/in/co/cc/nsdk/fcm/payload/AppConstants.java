/*
 * Groups string constants shared by the logging and push code, plus the SDK feature list.
 */
package in.co.cc.nsdk.fcm.payload;

/**
 * Names shared by the SDK's log and push code.
 */
public class AppConstants {
    public static final String APPTAG = "NSDK";
    /** Bundle key of the notification id in the open / delete broadcasts. */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    /**
     * Holds the SDK version string and an array of feature keys.
     */
    public static class NSDK_FEATURES {
        public static final String NSDK_VERSION = "1.58";
        public static final String[] NEW_FEATURES = {"cross_promotion", "referral", "force_update", "rate_us", "scheduled_push"};
    }
}
