/* Stand-in for Google Mobile Ads' MediationAdapter (pre-v20): the lifecycle every adapter forwards. */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
