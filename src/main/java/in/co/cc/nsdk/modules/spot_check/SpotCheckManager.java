/*
 * A lazily created singleton that holds the overlay settings. The field defaults apply until
 * enable is called, and each call overwrites only the values it can read.
 */
package in.co.cc.nsdk.modules.spot_check;

import android.graphics.Color;

/**
 * The app config's spot check: whether the ad spots the game reaches are logged, and whether
 * and how they are printed on screen (colours, text size, lines of the overlay).
 */
public class SpotCheckManager {
    private static SpotCheckManager sInstance;
    private boolean enable = false;
    private boolean spotIndexLog = false;
    /**
     * Black at alpha 160 of 255, so the backdrop lets the game show through.
     */
    private int bgColor = Color.argb(160, 0, 0, 0);
    private int textColor = Color.WHITE;
    private int textSize = 12;
    private int lines = 5;

    public static SpotCheckManager getInstance() {
        if (sInstance == null)
            sInstance = new SpotCheckManager();
        return sInstance;
    }

    /**
     * Colours are "#rrggbb" / "#aarrggbb" strings; a null or unreadable one keeps the default, as
     * does a size or line count below 1.
     */
    public void enable(boolean enable, boolean spotIndexLog, String bgColor, String textColor, int textSize, int lines) {
        this.enable = enable;
        this.spotIndexLog = spotIndexLog;
        // Both colours are parsed in one try block, so an unreadable bgColor also skips textColor:
        // with bgColor "bad" and textColor "#ffffff", both colours stay as they were.
        try {
            if (bgColor != null)
                this.bgColor = Color.parseColor(bgColor);
            if (textColor != null)
                this.textColor = Color.parseColor(textColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A rejected size or line count keeps the last accepted value, which is the initial
        // default only if no earlier call set one.
        if (textSize > 0)
            this.textSize = textSize;
        if (lines > 0)
            this.lines = lines;
    }

    public boolean getEnable() {
        return enable;
    }

    public boolean isSpotIndexLog() {
        return spotIndexLog;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getLines() {
        return lines;
    }
}
