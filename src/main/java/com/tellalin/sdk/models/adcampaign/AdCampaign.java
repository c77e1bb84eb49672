/*
 * Serializable campaign record: private details behind accessors, plus two public flags changed
 * during playback. The replay mode starts at REPLAY_MODE_NONE and the offer id at 0 until they are
 * set.
 */
package com.tellalin.sdk.models.adcampaign;

import java.io.Serializable;

/**
 * An ad campaign: its offer id, the url of its creative form, its click url and gestures, and
 * whether the player may replay it (isReplay, isClosed are set as it plays).
 */
public class AdCampaign implements Serializable {

    public enum ReplayMode {
        REPLAY_MODE_NONE,
        REPLAY_MODE_ON_END
    }

    /**
     * Public fields with no accessors, both false on a new campaign.
     */
    public boolean isReplay;
    public boolean isClosed;
    /**
     * Because the class is Serializable, every field added must itself be serializable or marked
     * transient.
     */
    private long offerId;
    private String campaignFormUrl;
    private String videoClickUrl;
    private String gestureInfo;
    private ReplayMode replayMode = ReplayMode.REPLAY_MODE_NONE;

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public String getCampaignFormUrl() {
        return campaignFormUrl;
    }

    public void setCampaignFormUrl(String campaignFormUrl) {
        this.campaignFormUrl = campaignFormUrl;
    }

    public String getVideoClickUrl() {
        return videoClickUrl;
    }

    public void setVideoClickUrl(String videoClickUrl) {
        this.videoClickUrl = videoClickUrl;
    }

    public String getGestureInfo() {
        return gestureInfo;
    }

    public ReplayMode getReplayMode() {
        return replayMode;
    }

    public void setReplayMode(ReplayMode replayMode) {
        this.replayMode = replayMode;
    }
}
