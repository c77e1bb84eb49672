/* Stand-in for the Appnext SDK's Interstitial: the settings are kept; loading and showing as in com.appnext.core.Ad. */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;

public class Interstitial extends Ad {
    public boolean autoPlay, mute, backButtonCanClose;
    public String creativeType, orientation;

    public Interstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void setMute(boolean mute) { this.mute = mute; }

    public void setCreativeType(String creativeType) { this.creativeType = creativeType; }

    public void setOrientation(String orientation) { this.orientation = orientation; }

    public void setBackButtonCanClose(boolean backButtonCanClose) { this.backButtonCanClose = backButtonCanClose; }
}
