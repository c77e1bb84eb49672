/*
 * Listener for every ad format; each event names the NordedexAd it concerns and, except the two
 * created events, an AdInfo with details. Implementers must supply all sixteen methods, since none
 * has a default body.
 */
package in.co.cc.nsdk.ad;

/**
 * Events of the SDK's ads. Interstitial and banner report through the onAd* and onError methods,
 * the rewarded video through the onVideo* and onRewardVideo* methods.
 */
public interface AdCallback {

    void onAdCreated(NordedexAd nordedexAd);

    void onNoAd(NordedexAd nordedexAd, AdInfo adInfo);

    void onError(NordedexAd nordedexAd, AdInfo adInfo);

    void onAdLoaded(NordedexAd nordedexAd, AdInfo adInfo);

    void onAdClosed(NordedexAd nordedexAd, AdInfo adInfo);

    void onAdClicked(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoCreated(NordedexAd nordedexAd);

    void onNoVideo(NordedexAd nordedexAd, AdInfo adInfo);

    void onRewardVideoCompleted(NordedexAd nordedexAd, AdInfo adInfo);

    void onRewardVideoInterrupted(NordedexAd nordedexAd, AdInfo adInfo);

    void onRewardVideoPlaybackError(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoLoaded(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoError(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoClicked(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoClosed(NordedexAd nordedexAd, AdInfo adInfo);

    void onVideoView(NordedexAd nordedexAd, AdInfo adInfo);
}
