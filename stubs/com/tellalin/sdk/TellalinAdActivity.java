/*
 * Stand-in for the Tellalin SDK's player activity (com.tellalin.sdk.TellalinAdActivity). It hosts the project's
 * AdFragment with the campaign, config and network of its intent (extras AD_CAMPAIGN, AD_CONFIG,
 * AD_NETWORK_INFO, AD_VC) and passes what the screen reports to the game's delegate: completed (and
 * gratified with AD_VC for a rewarded ad) and closed, after which it finishes.
 */
package com.tellalin.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.userinterface.view.ad.AdFragment;

public class TellalinAdActivity extends Activity {
    private AdConfig config;
    private AdNetworkInfo networkInfo;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (AdConfig) getIntent().getSerializableExtra("AD_CONFIG");
        networkInfo = (AdNetworkInfo) getIntent().getSerializableExtra("AD_NETWORK_INFO");
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState == null) {
            AdFragment fragment = new AdFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        }
    }

    public void adCompleted(AdType type) {
        AdManager.getInstance().getDelegateHelper().adCompleted(config, networkInfo);
        if (config.isRewarded) {
            AdManager.getInstance().getDelegateHelper().adRewarded(config, getIntent().getDoubleExtra("AD_VC", 0), networkInfo);
        }
    }

    public void closeAd(AdType type, boolean byUser) {
        if (closed) return;
        closed = true;
        AdManager.getInstance().getDelegateHelper().adClosed(config, networkInfo);
        finish();
    }

    public void requestClose(AdType type) { closeAd(type, true); }
    public void adFailed(AdType type) { closeAd(type, false); }
    public void adStopped(AdType type) { }
    public void adEnded(AdType type) { }
}
