/* Stand-in for Google Mobile Ads' doubleclick.AppEventListener (pre-v20): app events a DFP creative sends. */
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
