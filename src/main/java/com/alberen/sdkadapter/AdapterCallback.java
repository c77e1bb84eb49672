/*
 * Receives outcome events from the network ad adapters and turns them into SDK status notices,
 * tracking requests and steps through the mediation waterfall. A failure advances the static
 * counters shared with AlberenSdkAdapter and saves the index. While list entries remain, it asks
 * the singleton to try the next adapter, then queues a miss request. Loads queue a hit request on
 * the tracking pool executor.
 */
package com.alberen.sdkadapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class AdapterCallback implements CallBackAdapter.AdCallbackListener {
    @Override
    public void onAdClose() {
        // Reports the close to the SDK under the "adcl" status string.
        AlberenAdSDK.OnVideoChecked("adcl");
        Log.e("*****","AdCallbackListener onAdClose ");
    }

    @Override
    public void onAdFaild(String strAdType, ViewGroup ad79Container, String strZoneId) {
        try {
            Log.e("*****", " onAdFaild " + strAdType + strZoneId);
            AlberenAdSDK.OnVideoChecked("error");

            // counterAdapter counts attempts in this round and ends the chain; indexSdkAdapter
            // picks the next entry and is persisted. Example: with 3 adapters and counter 0, a
            // failure makes it 1, and 3 > 1 tries the next one.
            AlberenSdkAdapter.counterAdapter++;
            AlberenSdkAdapter.indexSdkAdapter++;
            AlberenSdkAdapter.saveSDKIndex();
            // calling next adapter
            if (AlberenConstants.allAdapter.size() > AlberenSdkAdapter.counterAdapter) {
                AlberenSdkAdapter.getInstance().failAdapterAd(AlberenConstants.appContext, ad79Container, strZoneId);
            }
            // The miss request is queued after the next adapter has been started, and also when
            // none remains.
            TrackingProcessor tp = new TrackingProcessor(AlberenConstants.AjMediationMisUrl +"&en=" + strAdType + "&zid=" +  strZoneId, "", "");
            TrackingPool.getExecutorThread().execute(tp);
        } catch (Exception e) {
            // Any exception in the chain is only logged, which ends the waterfall for this
            // request.
            Log.e("nativeView", " "  +ad79Container);
        }
    }

    @Override
    public void onClick() {

        AlberenAdSDK.OnVideoChecked("onAdClick");
        Log.e("*****","AdCallbackListener  onClick");
    }

    @Override
    public void onAdLoad(String strAdType, String strZoneId) {
        Log.e("*****","AdCallbackListener onAdLoad  " + strAdType + strZoneId);
        // Same query shape as the miss request, but sent to the hit URL.
        TrackingProcessor tp = new TrackingProcessor(AlberenConstants.AjMediationHitUrl  +"&en=" + strAdType  + "&zid=" + strZoneId, "", "");
        TrackingPool.getExecutorThread().execute(tp);
    }

    @Override
    public void onAdShow() {

        Log.e("*****","AdCallbackListener  onAdShow");
    }

    @Override
    public void onAdLoad(View view, String strAdType, String strZoneId) {

        // Only the type and zone are tracked; the view is not used here.
        Log.e("*****"," onAdLoad  " + strAdType + strZoneId);
        TrackingProcessor tp = new TrackingProcessor(AlberenConstants.AjMediationHitUrl  +"&en=" + strAdType  + "&zid=" + strZoneId, "", "");
        TrackingPool.getExecutorThread().execute(tp);
    }
}
