/*
 * Immutable pair of position strings, set once and only read afterwards; they stay text, so any
 * conversion to numbers is left to the reader.
 */
package com.tellalin.sdk.models;

/**
 * Where the player places an extra action view over the video (empty when it goes into the
 * action container).
 */
public class AdVideoInfo {

    private final String positionX;
    private final String positionY;

    public AdVideoInfo(String positionX, String positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }
}
