/*
 * Stand-in for the MoPub SDK's MoPubErrorCode.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR, UNSPECIFIED, VIDEO_PLAYBACK_ERROR
}
