// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): an ad event, its types and listener.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdEvent[type=" + type + "]";
    }

    public enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        STARTED,
        COMPLETED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED,
        PAUSED,
        RESUMED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
