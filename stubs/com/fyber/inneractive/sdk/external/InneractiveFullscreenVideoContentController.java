/* Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveFullscreenVideoContentController: tells its listener how the video plays. */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
