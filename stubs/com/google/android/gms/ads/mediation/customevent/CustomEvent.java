/* Stand-in for Google Mobile Ads' CustomEvent (pre-v20). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
