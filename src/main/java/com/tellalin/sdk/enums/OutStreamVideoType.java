/*
 * Each constant carries an int code from getValue, 0 for NONE and 1 for IN_FEED, which stays fixed
 * even if the constants are reordered, unlike ordinal().
 */
package com.tellalin.sdk.enums;

/**
 * Where a video ad plays: NONE is the full-screen player, IN_FEED a view inside the app's feed.
 */
public enum OutStreamVideoType {
    NONE(0),
    IN_FEED(1);

    private final int value;

    OutStreamVideoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
