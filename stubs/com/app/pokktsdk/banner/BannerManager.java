/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): banners; the stand-in server holds no banners, so every load reports a failure.
 */
package com.app.pokktsdk.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.app.pokktsdk.delegates.DelegateManager;

public class BannerManager {
    private static final BannerManager instance = new BannerManager();
    private boolean autoRefresh = true;

    public static BannerManager getInstance() { return instance; }

    public void loadBanner(Context context, String placementId, ViewGroup container) {
        if (DelegateManager.getBannerDelegate() != null) {
            DelegateManager.getBannerDelegate().onBannerLoadFailed(placementId, "No banner available");
        }
    }

    public void onResumeBanner(Context context, String placementId) { }

    public void setAutoRefresh(boolean autoRefresh) { this.autoRefresh = autoRefresh; }

    public void destroyBanner(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
