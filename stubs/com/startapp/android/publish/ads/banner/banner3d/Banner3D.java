/* Stand-in for the StartApp SDK's Banner3D (3.x): loads and draws as BannerBase. */
package com.startapp.android.publish.ads.banner.banner3d;

import android.app.Activity;

import com.startapp.android.publish.ads.banner.BannerBase;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class Banner3D extends BannerBase {
    public Banner3D(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity, preferences, listener);
    }
}
