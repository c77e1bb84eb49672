/*
 * Carries the fields of an init response: a campaign id, an offline flag, an expiry, a priority, a
 * random string and a list of assets, each read and written through a plain getter and setter.
 */
package com.greedygame.android.engagement_window.model;

import java.util.ArrayList;
import java.util.List;

public class InitResponse {

    /**
     * Starts as an empty list, so getAssets returns null only after setAssets(null).
     */
    private List<Asset> assets = new ArrayList<>();

    private String campaignId;

    private Boolean isOffline;

    private Long expiry;

    private Integer priority;

    private String random;

    /**
     * getOffline and getIsOffline, and both setters, read and write the same isOffline field.
     */
    public Boolean getOffline() {
        return isOffline;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long serverTS) {
        this.expiry = serverTS;
    }

    /**
     * Unboxes the Integer field, so calling this before setPriority throws NullPointerException.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public Boolean getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Boolean isOffline) {
        this.isOffline = isOffline;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

}
