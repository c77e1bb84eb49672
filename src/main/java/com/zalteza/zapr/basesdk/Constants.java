/*
 * Holds constants shared by the base SDK, here only the ad format list.
 */
package com.zalteza.zapr.basesdk;

public class Constants {

    /** Ad formats named in the ad request's "adf" field. */
    public enum AD_FORMAT {
        banner, interstitial, video
    }
}
