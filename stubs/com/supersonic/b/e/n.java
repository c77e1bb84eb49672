// Stand-in for the Supersonic (ironSource) SDK as the code names it (obfuscated com.supersonic.b.*; the SDK is not served): the rewarded-video listener.
package com.supersonic.b.e;

import com.supersonic.b.c.g;
import com.supersonic.b.d.i;

public interface n {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFail(g error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onVideoAvailabilityChanged(boolean available);

    void onVideoStart();

    void onVideoEnd();

    void onRewardedVideoAdRewarded(i placement);

    void onRewardedVideoShowFail(g error);
}
