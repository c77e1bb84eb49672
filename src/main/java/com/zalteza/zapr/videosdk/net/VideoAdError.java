/*
 * Plain mutable pair of error code and message for a video ad.
 */
package com.zalteza.zapr.videosdk.net;

public class VideoAdError {
    public int errorCode;
    public String errorMessage;
}
