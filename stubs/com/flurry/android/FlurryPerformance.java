/*
 * Stand-in for the Flurry Analytics SDK's FlurryPerformance constants (not available here).
 */
package com.flurry.android;

public final class FlurryPerformance {
    public static final int NONE = 0;
    public static final int COLD_START = 1;
    public static final int SCREEN_TIME = 2;
    public static final int ALL = COLD_START | SCREEN_TIME;

    private FlurryPerformance() {
    }
}
