/*
 * Stand-in for the VMAX ad SDK's ad view (com.dorvero.android.ads.api.VmaxAdView). It asks the stand-in
 * VMAX ad server (VmaxRoutes, GET {AD_SERVER_URL}/vmax/ad?zone=ID) for a VAST document, has the
 * project's own VastAdController parse it, and reports cached / no fill to the listener. "Showing" an
 * ad pings its impression and tracking URLs and reports present / (reward) / dismiss; a rewarded ad
 * credits its wallet element by one.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dorvero.android.ads.common.BaseAdController;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.common.vast.dto.VastDto;
import com.dorvero.android.ads.reward.RewardVideo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VmaxAdView extends View {
    public static final int UX_BANNER = 0;
    public static final int UX_INTERSTITIAL = 1;

    /* The ad server the stand-in asks; tests and the start example point it at the stand-in server. */
    public static String AD_SERVER_URL = "https://vmax.example";

    private static final String TAG = "VmaxAdView";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final int uxType;
    private VmaxAdListener listener;
    private RewardVideo rewardVideo;
    private VastDto ad;
    private final List<String> pings = new ArrayList<String>();
    /* The project's VAST controller is one per process: views parse one after another, each keeping its own URLs. */
    private static VmaxAdView parsing;
    private static final List<Runnable> waiting = new ArrayList<Runnable>();
    private String mediaUrl;
    private boolean cached;
    private boolean refresh = true;
    private int refreshRate;
    private int timeOut;
    private int requestCode;
    private final Map<String, String> targeting = new HashMap<String, String>();

    public VmaxAdView(Context context, String zoneId, int uxType) {
        super(context);
        this.zoneId = zoneId;
        this.uxType = uxType;
    }

    public void setAdListener(VmaxAdListener listener) {
        this.listener = listener;
    }

    public void initRewardedVideo(RewardVideo rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public RewardVideo getRewardedVideo() {
        return rewardVideo;
    }

    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public void setRefreshRate(int rate) { this.refreshRate = rate; }
    public void setRefresh(boolean refresh) { this.refresh = refresh; }
    public void stopRefresh() { this.refresh = false; }
    public void pauseRefresh() { }
    public void resumeRefresh() { }
    public void onPause() { }
    public void onResume() { }
    public void onBackPressed() { }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public void setAge(String age) { targeting.put("age", age); }
    public void setEmail(String email) { targeting.put("email", email); }
    public void setCity(String city) { targeting.put("city", city); }
    public void setGender(String gender) { targeting.put("gender", gender); }
    public Map<String, String> getTargeting() { return targeting; }

    public void onDestroy() {
        listener = null;
        ad = null;
        cached = false;
    }

    public void cancelAd() {
        ad = null;
        cached = false;
    }

    public boolean isAdCached() {
        return cached;
    }

    public void loadAd() {
        request(false);
    }

    public void loadAdWithOrientation(int orientation) {
        request(false);
    }

    public void cacheAd() {
        request(true);
    }

    public void cacheAdWithOrientation(int orientation) {
        request(true);
    }

    private void request(final boolean cacheOnly) {
        cached = false;
        new Thread(new Runnable() {
            public void run() {
                String xml = null;
                try {
                    StringBuilder url = new StringBuilder(AD_SERVER_URL).append("/vmax/ad?zone=")
                            .append(URLEncoder.encode(zoneId == null ? "" : zoneId, "UTF-8"));
                    for (Map.Entry<String, String> e : targeting.entrySet()) {
                        if (e.getValue() != null) {
                            url.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                    if (timeOut > 0) {
                        c.setConnectTimeout(timeOut * 1000);
                        c.setReadTimeout(timeOut * 1000);
                    }
                    if (c.getResponseCode() == 200) {
                        xml = read(c.getInputStream());
                    }
                    c.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "ad request failed: " + e);
                }
                final String vast = xml;
                main.post(new Runnable() {
                    public void run() {
                        if (vast == null || vast.trim().length() == 0) {
                            failed(cacheOnly, "No Fill");
                        } else {
                            parse(vast, cacheOnly);
                        }
                    }
                });
            }
        }).start();
    }

    private void parse(final String vast, final boolean cacheOnly) {
        if (parsing != null) {
            waiting.add(new Runnable() {
                public void run() {
                    parse(vast, cacheOnly);
                }
            });
            return;
        }
        parsing = this;
        VastAdController.getInstance().init(vast, null, new BaseAdController.AdLoadCallback() {
            public void onAdLoaded(VastDto vastDto) {
                VastAdController controller = VastAdController.getInstance();
                pings.clear();
                pings.addAll(controller.getImpressionUrls());
                for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                    pings.addAll(controller.getTrackingUrl(event));
                }
                controller.cleanUp();
                parseDone();
                String url = vastDto == null ? "" : vastDto.getAdUrl(getContext());
                if (url == null || url.length() == 0) {
                    failed(cacheOnly, "No Fill");
                    return;
                }
                ad = vastDto;
                mediaUrl = url;
                cached = true;
                if (listener != null) {
                    if (cacheOnly) {
                        listener.adViewDidCacheAd(VmaxAdView.this);
                    } else {
                        listener.adViewDidLoadAd(VmaxAdView.this);
                    }
                }
            }
        }, this);
    }

    private static void parseDone() {
        parsing = null;
        if (!waiting.isEmpty()) {
            waiting.remove(0).run();
        }
    }

    private void failed(boolean cacheOnly, String why) {
        if (listener != null) {
            if (cacheOnly) {
                listener.didFailedToCacheAd(why);
            } else {
                listener.didFailedToLoadAd(why);
            }
        }
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /* Shows the cached ad: impression, start, quartiles and complete are pinged, then the ad is dismissed. */
    public void showAd() {
        if (!cached || ad == null) {
            Log.e(TAG, "showAd: no ad cached for zone " + zoneId);
            return;
        }
        cached = false;
        final VastAdController controller = VastAdController.getInstance();
        final List<String> pings = new ArrayList<String>(this.pings);
        if (listener != null) {
            listener.willPresentAd(this);
        }
        new Thread(new Runnable() {
            public void run() {
                for (String u : pings) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(u.trim()).openConnection();
                        c.getResponseCode();
                        c.disconnect();
                    } catch (Exception e) {
                        Log.e(TAG, "ping failed: " + u);
                    }
                }
                main.post(new Runnable() {
                    public void run() {
                        controller.setVideoComplete(true);
                        if (listener != null) {
                            listener.onVideoView(true, 0, 0);
                        }
                        if (rewardVideo != null) {
                            if (rewardVideo.getWalletElement() != null) {
                                rewardVideo.getWalletElement().credit(1);
                            }
                            if (rewardVideo.getDelegate() != null) {
                                rewardVideo.getDelegate().onRewardVideoCompleted(0);
                            }
                        }
                        controller.cleanUp();
                        if (listener != null) {
                            listener.willDismissAd(VmaxAdView.this);
                        }
                    }
                });
            }
        }).start();
    }

    /* Members the project's own VAST controller calls on its ad view. */
    public void didFailedToLoadAd(String error) {
        cached = false;
        if (parsing == this) {
            VastAdController.getInstance().cleanUp();
            parseDone();
        }
        if (listener != null) {
            listener.didFailedToLoadAd(error);
        }
    }

    public void dismissDummyPopupImmediat() { }

    public void setPrevOrientation() { }

    public void willPresentOverLay() {
        if (listener != null) {
            listener.willPresentAd(this);
        }
    }

    public void willDismissOverLay() {
        if (listener != null) {
            listener.willDismissAd(this);
        }
    }

    public void willLeaveApp() {
        if (listener != null) {
            listener.willLeaveApp(this);
        }
    }

    public void didInteract() {
        if (listener != null) {
            listener.didInteractWithAd(this);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
