/*
 * Holds process-wide GDPR state in two static fields: a consent flag set by grant and revoke, and
 * a "1"/"0" applicability string read when the SDK is initialised.
 */
package com.mopub.mobileads.inmobi;

public class InMobiGDPR {
    private static boolean consent;
    private static String  gdpr = "0";

    public static void grantConsent()
    {
        consent = true;
    }
    public static void revokeConsent()
    {
        consent = false;
    }


    /**
     * Stores the flag as a string, "1" for true and "0" for false.
     */
    public static void isGDPRApplicable(final boolean gdprVal) {
        if (gdprVal) {
            gdpr = "1";
        } else {
            gdpr = "0";
        }
    }

    static String getGdpr() { return gdpr; }
    static boolean getConsent() { return consent; }
}
