/*
 * Chooses which of the two native layouts NativeAdHelper inflates and fills.
 */
package com.dorvero.android.ads.nativeview;

public enum  AdType {
    IN_FEED,
    CONTENT_STREAM
}
