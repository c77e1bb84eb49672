/* Stand-in for the StartApp SDK's BannerListener (3.x). */
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
