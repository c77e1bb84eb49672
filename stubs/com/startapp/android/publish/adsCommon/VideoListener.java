/* Stand-in for the StartApp SDK's VideoListener (3.x). */
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
