/* Stand-in for the StartApp SDK's BannerStandard (3.x): loads and draws as BannerBase. */
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.app.Activity;

import com.startapp.android.publish.ads.banner.BannerBase;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class BannerStandard extends BannerBase {
    public BannerStandard(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity, preferences, listener);
    }
}
