/*
 * Caches screen size and density in static fields, plus dp and opacity conversions; the size
 * fields stay 0 until init runs.
 */
package com.greedygame.android.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, filled in by the agent when it is installed, and dp/opacity helpers.
 */
public class DisplayUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    public static float pxFromDp(Context context, float dp) {
        // Uses the context's current density, not screenDensity, so 10 dp at density 3 gives 30 px
        // even before init.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param opacity 0 to 1
     * @return "#" and the two-digit hex alpha, e.g. "#80" for 0.5
     */
    public static String getOpacityHexColor(float opacity) {
        // The value is clamped first, so 1.5 gives "#FF" and -0.2 gives "#00".
        int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
        return String.format("#%02X", alpha);
    }
}
