/* Stand-in for Google Mobile Ads' AdSize: the standard banner sizes in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidthInPixels(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        return mWidth == FULL_WIDTH ? context.getResources().getDisplayMetrics().widthPixels : (int) (mWidth * d);
    }

    public int getHeightInPixels(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        // AUTO_HEIGHT always gives 50 dp here; the real smart banner height follows the screen
        // height.
        return mHeight == AUTO_HEIGHT ? (int) (50 * d) : (int) (mHeight * d);
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
