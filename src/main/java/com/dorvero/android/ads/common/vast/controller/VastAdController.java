/*
 * Holds the state of one VAST video ad in a process-wide singleton. init stores the callback and
 * view, then starts a VastParserTask whose result returns to onParseComplete. That method copies
 * tracking events, the impression URL, click URLs and an error URL from the first ad into lists,
 * taking the ad's wrapper when present and otherwise its inline part. The getters and
 * getTrackingUrl expose these lists later. The lists are only appended to, so repeated
 * onParseComplete calls add to the same lists; cleanUp empties only the tracking events and drops
 * the singleton.
 */
package com.dorvero.android.ads.common.vast.controller;

import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.BaseAdController;
import com.dorvero.android.ads.common.BaseAdController.AdLoadCallback;
import com.dorvero.android.ads.common.BaseAdController.VastParseListener;
import com.dorvero.android.ads.common.vast.VastParserTask;
import com.dorvero.android.ads.common.vast.dto.ClickTracking;
import com.dorvero.android.ads.common.vast.dto.TrackingEvent;
import com.dorvero.android.ads.common.vast.dto.VastDto;
import com.dorvero.android.ads.common.vast.dto.VideoClicks;
import com.dorvero.android.ads.exception.VmaxException;
import com.dorvero.android.ads.network.RedirectLoader;
import com.dorvero.android.ads.reward.RewardVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VastAdController extends BaseAdController implements VastParseListener{
    /**
     * Created lazily by getInstance and set back to null by cleanUp, so the next getInstance
     * builds a controller with empty lists.
     */
    private static VastAdController instance;
    VmaxAdView adView;
    private List<String> impressionUrls = new ArrayList<String>();
    private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
    private VastParserTask parserTask;
    private String clickVideoUrl;
    private List<String> clickTrackingUrls = new ArrayList<String>();
    private List<String> errorUrls = new ArrayList<String>();
    private boolean videoComplete=false;

    public boolean getVideoComplete()
    {
        return videoComplete;
    }
    public void setVideoComplete(boolean completed)
    {
        videoComplete=completed;
    }
    public List<String> getErrorUrls() {
        return errorUrls;
    }
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getClickVideoUrl() {
        return clickVideoUrl;
    }

    private VastAdController() {
    }

    /**
     * synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized VastAdController getInstance() {
        if (instance == null) {
            instance = new VastAdController();
        }
        return instance;
    }

    /**
     * The RedirectLoader and callback are replaced on every call and must exist before the parse
     * finishes, because onParseComplete uses both.
     */
    public void init(final String content,
                     final Map<String, String> data,
                     final AdLoadCallback cbListener, VmaxAdView adView) {
        redirectLoader = new RedirectLoader();
        adLoadCallback = cbListener;
        this.adView = adView;
        invokeParser(content, data);
    }

    /**
     * Each call creates a new task and overwrites the reference that willDismissOverlay cancels;
     * an earlier task is not cancelled here.
     */
    @Override
    public void invokeParser(String content, Map<String, String> data) {
        parserTask = new VastParserTask(this, data);
        parserTask.execute(new String[]{content});
    }

    @Override
    public void onParseComplete(VastDto vastDto, Map<String, String> data) {
        // Each field is read in its own try block, so a missing creative, linear or videoClick
        // skips only that field. A null vastDto makes every block throw and be caught, leaving all
        // lists unchanged.
        try {
            List<TrackingEvent> trackingEvents;
            if (vastDto.vastAds.get(0).wrapper != null) {
                trackingEvents = vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.trackingEvents;
            } else {
                trackingEvents = vastDto.vastAds.get(0).inline.creatieves.get(0).linear.trackingEvents;
            }
            this.trackingEvents.addAll(trackingEvents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String url;
            if (vastDto.vastAds.get(0).wrapper != null) {
                url = vastDto.vastAds.get(0).wrapper.impressionUrl;
            } else {
                url = vastDto.vastAds.get(0).inline.impressionUrl;
            }
            // Unlike the click and error URLs, no empty check is made here, so a null impression
            // URL is still added.
            impressionUrls.add(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String url;
            if (vastDto.vastAds.get(0).wrapper != null) {
                url = vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick.clickUrl;
            } else {
                url= vastDto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick.clickUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                // Newlines are stripped from the click URL, e.g. "\nab\ncd\n" becomes "abcd".
                clickVideoUrl = url.replace("\n", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            VideoClicks videoClick;
            if (vastDto.vastAds.get(0).wrapper != null) {
                videoClick = vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick;
            } else {
                videoClick = vastDto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick;
            }
            // Collected locally and added in one step, so an exception inside the loop (such as a
            // null clickTrackingUrls list) leaves clickTrackingUrls untouched.
            List<String> clickTrackingUrlList = new ArrayList<String>();
            if (videoClick != null) {
                for (ClickTracking clickTracking : videoClick.clickTrackingUrls) {
                    clickTrackingUrlList.add(clickTracking.trackingUrl);
                }
                clickTrackingUrls.addAll(clickTrackingUrlList);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Fallback order is the wrapper or inline error URL, then the root document's error
            // URL, then the first ad's own error URL; only the first non-empty one is added.
            String url = null;
            if (vastDto.vastAds.get(0).wrapper != null) {
                url = vastDto.vastAds.get(0).wrapper.errorUrl;
            }
            else if (vastDto != null && vastDto.vastAds.get(0).inline != null){
                url = vastDto.vastAds.get(0).inline.errorUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                errorUrls.add(url);
            }
            else if(!TextUtils.isEmpty(vastDto.errorUrl))
            {
                errorUrls.add(vastDto.errorUrl);
            }
            else if(!TextUtils.isEmpty(vastDto.vastAds.get(0).errorUrl))
            {
                errorUrls.add(vastDto.vastAds.get(0).errorUrl);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // A wrapper ad points to another VAST document that still has to be fetched; the result
        // comes back through the redirect listeners. Only the final inline document reaches
        // onAdLoaded; a document that failed to parse is reported as a failed load.
        if (data != null) {
            invokeHeaderWrapper(data);
        }
        // a wrapper ad points to another VAST document that still has to be fetched
        if (vastDto != null && vastDto.vastAds != null && !vastDto.vastAds.isEmpty() && vastDto.vastAds.get(0) != null && vastDto.vastAds.get(0).wrapper != null) {
            downloadRedirectAd(vastDto);
        } else if (vastDto == null || vastDto.vastAds == null || vastDto.vastAds.isEmpty()) {
            didFailedToLoadAd();
        } else {
            setAd(vastDto);
            adLoadCallback.onAdLoaded(vastDto);
        }
    }

    /**
     * Does nothing if init never attached a view or cleanUp has cleared it.
     */
    public void didFailedToLoadAd() {
        if (null != adView) {
            adView.didFailedToLoadAd("Video Ad Error");
        }
    }

    public void dismissDummyPopup() {
        if (null != adView) {
            adView.dismissDummyPopupImmediat();
            adView.setPrevOrientation();
        }
    }

    /**
     * Expects a first ad with a wrapper, which onParseComplete checks before calling; both
     * listeners receive this controller.
     */
    public void downloadRedirectAd(VastDto vastDto) {
        redirectLoader.fetchRedirect(new RedirectResponseListener(this), new RedirectErrorListener(this),
                vastDto.vastAds.get(0).wrapper.adTagUri);
    }

    /**
     * VmaxException is thrown without a throws clause, so it is unchecked and propagates to the
     * caller.
     */
    public void onParseFailed(String throwableMsg) {
        throw new VmaxException(throwableMsg);
    }

    
    @Override
    public void cleanUp() {
        // Later getInstance calls get a new controller, while this object keeps its impression,
        // click and error lists.
        instance = null;
        adView = null;
        trackingEvents.clear();
        clearHeaders();
    }

    /**
     * Returns the URLs of every tracking event whose name equals the argument, in stored order.
     * For "start" with events start, complete, start, it returns both start URLs. A null event
     * name stops the scan, and the URLs found so far are returned.
     */
    public List<String> getTrackingUrl(String event) {
        List<String> urls = new ArrayList<String>();

        try {
            for (TrackingEvent trackingEvent : trackingEvents) {
                if (trackingEvent.event.equals(event)) {
                    urls.add(trackingEvent.trackingUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Returns null when no view is attached.
     */
    public RewardVideo getRewardVideo() {
        if (adView != null) {
            return adView.getRewardedVideo();
        }
        return null;
    }

    public void willPreasentOverlay() {
        if (adView !=null) {
            adView.willPresentOverLay();
        }

    }

    public void willDismissOverlay() {
        // A parse still pending is cancelled before the view is told the overlay closed.
        if (parserTask != null) {
            parserTask.cancel(true);
        }
        if (adView != null) {
            adView.willDismissOverLay();
        }
    }

    public void willLeaveApp() {
        if (adView != null) {
            adView.willLeaveApp();
        }

    }
    
}
