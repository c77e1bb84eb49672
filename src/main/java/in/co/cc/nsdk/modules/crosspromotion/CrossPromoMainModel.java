/*
 * A plain bean for one campaign: seven String settings, with frequency and autoShuffle still as
 * text, plus two lists. Setters keep the list references passed in, so the getters return those
 * same lists, which are null until set. Nothing here parses, validates or filters any value.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import java.util.ArrayList;

/**
 * One cross-promotion campaign from the server: its settings, the spots it runs in and its active images.
 */
public class CrossPromoMainModel {
    private String campaignName;
    /**
     * The field name is used as it stands by its getter and setter.
     */
    private String campaignDesription;
    private String campaignStatus;
    private String campaignLayout;
    /**
     * Kept as text; any code that uses it as a number must parse it and handle null.
     */
    private String campaignFrequency;
    private String campaignFormat;
    /**
     * A String, not a boolean, so callers compare or parse it themselves.
     */
    private String autoShuffle;
    /**
     * Null until setSpotItems runs; the caller's list is stored itself, so edits to it show up
     * here.
     */
    private ArrayList<CrossPromoSpotModel> spotItems;
    /**
     * Stored as passed; this class does no filtering by status or sorting by priority.
     */
    private ArrayList<CrossPromoImagesModel> imagesItems;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignDesription() {
        return campaignDesription;
    }

    public void setCampaignDesription(String campaignDesription) {
        this.campaignDesription = campaignDesription;
    }

    public String getCampaignStatus() {
        return campaignStatus;
    }

    public void setCampaignStatus(String campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public String getCampaignLayout() {
        return campaignLayout;
    }

    public void setCampaignLayout(String campaignLayout) {
        this.campaignLayout = campaignLayout;
    }

    public String getCampaignFrequency() {
        return campaignFrequency;
    }

    public void setCampaignFrequency(String campaignFrequency) {
        this.campaignFrequency = campaignFrequency;
    }

    public String getCampaignFormat() {
        return campaignFormat;
    }

    public void setCampaignFormat(String campaignFormat) {
        this.campaignFormat = campaignFormat;
    }

    public String getAutoShuffle() {
        return autoShuffle;
    }

    public void setAutoShuffle(String autoShuffle) {
        this.autoShuffle = autoShuffle;
    }

    public ArrayList<CrossPromoSpotModel> getSpotItems() {
        return spotItems;
    }

    public void setSpotItems(ArrayList<CrossPromoSpotModel> spotItems) {
        this.spotItems = spotItems;
    }

    public ArrayList<CrossPromoImagesModel> getImagesItems() {
        return imagesItems;
    }

    public void setImagesItems(ArrayList<CrossPromoImagesModel> imagesItems) {
        this.imagesItems = imagesItems;
    }
}
