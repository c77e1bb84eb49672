/*
 * Mutable result that VideoAdResponseParser fills; errorCode starts at -1, meaning no error was
 * reported.
 */
package com.zalteza.zapr.videosdk.net;

/**
 * A parsed video ad response: the VAST markup of the winning bid, or an error code (>= 0) with
 * its description; cacheSize > 0 sets how many cached videos are kept.
 */
public class VideoAdResponse {
    public String id;
    public String adm;
    public int errorCode = -1;
    public String errorDesc;
    public int cacheSize;
}
