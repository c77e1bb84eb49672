/*
 * Stand-in for the VMAX ad SDK's native ad (com.dorvero.android.ads.nativeads.NativeAd): the ad's JSON
 * content and the click registration the project's NativeAdHelper calls.
 */
package com.dorvero.android.ads.nativeads;

import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.api.VmaxAdView;

import org.json.JSONObject;

import java.util.List;

public class NativeAd {
    private final JSONObject content;
    private View registeredView;

    public NativeAd(JSONObject content) {
        this.content = content;
    }

    public JSONObject getContent() {
        return content;
    }

    public void registerViewForInteraction(VmaxAdView adView, ViewGroup container, View view, List<View> clickableViews) {
        registeredView = view;
        if (adView != null) {
            adView.didInteract();
        }
    }

    public View getRegisteredView() {
        return registeredView;
    }
}
