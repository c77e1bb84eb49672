// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): where the ad is drawn.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup container) {
        adContainer = container;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
