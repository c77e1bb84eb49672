// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): init reports LOADED; start "plays"
// the ad in the display container (a text view naming its media file) and reports
// CONTENT_PAUSE_REQUESTED, STARTED, COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED in turn.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class AdsManager {
    private final Context context;
    private final AdDisplayContainer container;
    private final String vast;
    private final ArrayList<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsManager(Context context, AdDisplayContainer container, String vast) {
        this.context = context;
        this.container = container;
        this.vast = vast;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        ViewGroup group = container == null ? null : container.getAdContainer();
        if (group != null) {
            // A text label stands in for the video player that the SDK would place in the
            // container.
            TextView screen = new TextView(context);
            int s = vast.indexOf("<MediaFile");
            int b = vast.indexOf('>', s) + 1, e = vast.indexOf("</MediaFile>", b);
            screen.setText("Video ad " + (e > b ? vast.substring(b, e).replace("<![CDATA[", "").replace("]]>", "").trim() : ""));
            screen.setTextColor(Color.WHITE);
            screen.setBackgroundColor(Color.rgb(20, 20, 80));
            group.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        fire(AdEvent.AdEventType.STARTED);
        // The SDK reports COMPLETED and the resume request only once the video has played, while
        // here they follow on the next main-thread turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fire(AdEvent.AdEventType.COMPLETED);
                fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
                fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            }
        });
    }

    public void pause() {
        fire(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        fire(AdEvent.AdEventType.RESUMED);
    }

    public void destroy() {
        eventListeners.clear();
        errorListeners.clear();
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners))
            l.onAdEvent(event);
    }
}
