/*
 * Holds default sizes and flags for ad frames, plus enums that map the lowercase or camelCase
 * strings used in ad data to typed constants. Each string-backed enum builds a static map from its
 * value to the constant and looks strings up with valueFor. valueFor returns null for any unknown
 * or null string. getPercentageValue uses the Type lookup to turn a tracker name into a playback
 * percentage.
 */
package com.greedygame.android.constants;

import java.util.HashMap;
import java.util.Map;

public class FrameConstants {
    public static final String PERCENTAGE = "%";
    public static final int DEFAULT_CLOSE_SIZE = 34;
    public static final int DEFAULT_HEIGHT = 100;
    public static final int DEFAULT_WIDTH = 100;
    public static final int DEFAULT_MARGIN = 5;
    public static final boolean SHOW_CROSS = true;
    public static final boolean IS_SKIP_ENABLED = false;
    public static final boolean DURATION_ENABLED = true;
    public static final boolean PROGRESS_ENABLED = true;
    public static final boolean TITLE_ENABLED = false;
    public static final boolean IS_OUTSIDE_CLOSABLE = false;
    public static final boolean PROGRESS_TYPE_PERCENTAGE = true;
    public static final int MEDIAPLAYER_NOT_FOUND_EXCEPTION = -38;
    public static final boolean IS_AUTO_FINISH = true;
    public static final boolean VIDEO_REPLAYABLE = false;
    public static final boolean CLEAR_HISTORY = true;
    /**
     * Used as the "no percentage" result of getPercentageValue.
     */
    public static final int DEFAULT_VALUE = -1;
    public static final boolean IS_RESET = false;

    /**
     * Looks up the name through Type, so matching is case-sensitive. "firstQuartile" gives 25,
     * "midpoint" 50, "thirdQuartile" 75, "complete" 100, and "start" or "impression" 1. "custom",
     * any unknown string and null all fall through to DEFAULT_VALUE, -1.
     */
    public static int getPercentageValue(String trackerType) {
        int percentage = DEFAULT_VALUE;
        if(Type.valueFor(trackerType) == Type.FIRST_QUARTILE)
            percentage = 25;
        else if(Type.valueFor(trackerType) == Type.MID_POINT)
            percentage = 50;
        else if(Type.valueFor(trackerType) == Type.THIRD_QUARTILE)
            percentage = 75;
        else if(Type.valueFor(trackerType) == Type.START)
            percentage = 1;
        else if(Type.valueFor(trackerType) == Type.COMPLETE)
            percentage = 100;
        else if(Type.valueFor(trackerType) == Type.IMPRESSION)
            percentage = 1;
        return percentage;
    }

    public enum Orientation {
        PORT("port"),
        LAND("land"),
        AUTO("auto");

        private final String value;

        /**
         * The static block must stay below this declaration. Otherwise the map would still be null
         * when the loop runs, and class initialization would fail.
         */
        private final static Map<String, Orientation> map = new HashMap<String, Orientation>();

        static {
            for (Orientation orientation : values()) {
                map.put(orientation.value, orientation);
            }
        }

        Orientation(String value) {
            this.value = value;
        }

        /**
         * Matches the lowercase value, not the constant name. valueFor("port") gives PORT, while
         * valueFor("PORT") gives null.
         */
        public static Orientation valueFor(String mode) {
            return map.get(mode);
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the data string rather than the enum name, so string concatenation produces
            // "land", not "LAND".
            return value;
        }
    }

    public enum Type {
        IMPRESSION("impression"),
        FIRST_QUARTILE("firstQuartile"),
        MID_POINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        CUSTOM("custom"),
        START("start");

        /**
         * Declared before the static block, which fills it once all seven constants exist.
         */
        private final static Map<String, Type> map = new HashMap<String, Type>();

        static {
            for (Type type : values()) {
                map.put(type.value, type);
            }
        }

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Because toString returns the value, valueFor(t.toString()) gives back t for every
         * constant. Enum.valueOf, by contrast, expects the constant name, such as "MID_POINT".
         */
        public static Type valueFor(String type) {
            return map.get(type);
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Reuses four of the strings from Type, but has its own map, so valueFor("midpoint") here
     * gives LaunchType.MID_POINT, not a Type constant.
     */
    public enum LaunchType {
        FIRST_QUARTILE("firstQuartile"),
        MID_POINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        CUSTOM("custom");

        private final String value;

        private final static Map<String, LaunchType> map = new HashMap<String, LaunchType>();

        static {
            for (LaunchType type : values()) {
                map.put(type.value, type);
            }
        }

        LaunchType(String value) {
            this.value = value;
        }

        public static LaunchType valueFor(String mode) {
            return map.get(mode);
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Covers every event name found in tracker data. Any string outside these seventeen makes
     * valueFor return null.
     */
    public enum TrackerType {
        FIRST_QUARTILE("firstQuartile"),
        MID_POINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        PROGRESS("progress"),
        MUTE("mute"),
        UNMUTE("unmute"),
        RESUME("resume"),
        CLOSE("close"),
        PAUSE("pause"),
        SKIP("skip"),
        LAUNCH("launch"),
        ERROR("error"),
        START("start"),
        CLICK("click"),
        IMPRESSION("impression"),
        CLOSE_LINEAR("closeLinear");

        private final static Map<String, TrackerType> map = new HashMap<String, TrackerType>();

        static {
            for (TrackerType type : values()) {
                map.put(type.value, type);
            }
        }

        private final String value;

        TrackerType(String value) {
            this.value = value;
        }

        public static TrackerType valueFor(String mode) {
            return map.get(mode);
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum FrameType {
        VIDEO("video"),
        WEB("web");

        private final static Map<String, FrameType> map = new HashMap<String, FrameType>();

        static {
            for (FrameType type : values()) {
                map.put(type.value, type);
            }
        }

        private String value;

        FrameType(String value) {
            this.value = value;
        }

        public static FrameType valueFor(String type) {
            return map.get(type);
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Carries no string value, so it has no valueFor lookup.
     */
    public enum Side {
        WIDTH,
        HEIGHT;
    }

    public enum VideoTrackingState {
        TRACKING,
        FINISHED,
        PAUSED,
        INITIALIZED,
        RESET
    }
}
