/* Stand-in for the StartApp SDK's Mrec (3.x): loads and draws as BannerBase. */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;

import com.startapp.android.publish.common.model.AdPreferences;

/**
 * In this stub the Mrec's size comes only from its layout. StartApp's Mrec is a medium rectangle
 * of 300 by 250.
 */
public class Mrec extends BannerBase {
    public Mrec(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity, preferences, listener);
    }
}
