/*
 * Groups the mediation listener interfaces. AdapterCallback implements AdCallbackListener to
 * receive network outcomes, interstitial adapters implement AdapterCallbackListener and are
 * started through onLoad, and InterstitialAdListenerOther is a similar event set without zone
 * data.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CallBackAdapter {

    public interface AdCallbackListener {
        void onAdShow();

        void onClick();

        void onAdClose();

        void onAdLoad(String strAdType, String strZoneId);

        void onAdLoad(View view, String strAdType, String strZoneId);

        /**
         * The container is passed along so the next adapter in the waterfall can render into it.
         */
        void onAdFaild(String strAdType, ViewGroup ad79Container, String strZoneId);
    }

    public interface AdapterCallbackListener {
        void onAdShow();

        void onLoad(Context context, String pid, AdapterCallback adapterCallback, String zoneId, ViewGroup nativeAdContainer);

    }
    public interface InterstitialAdListenerOther {
        void onAdLoad();

        void onAdShow();

        void onClick();

        void onAdClose();
        void onAdLoad(View v);
        void onAdFaild(String strAdType);
    }


}
