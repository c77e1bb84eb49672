/*
 * Two constants, so a switch over it covers every download result with two cases.
 */
package com.tellalin.sdk.enums;

/**
 * What a campaign download fetched: its video or its image.
 */
public enum DownloadType {
    VIDEO_DOWNLOAD,
    IMAGE_DOWNLOAD
}
