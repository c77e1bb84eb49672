package com.nordedex.offerwall;

import java.util.ArrayList;

/**
 * One offerwall campaign: its settings as strings plus its lists of spots and ad images. The lists
 * are stored as given, without copying, and only the layout and the image list have getters; a
 * list is null until its setter is called.
 */
public class OfferwallMainModel {
    private String mCampaignName;
    private String mCampaignDesription;
    private String mCampaignStatus;
    private String mCampaignLayout;
    private String mCampaignFrequency;
    private String mCampaignFormat;
    private String mAutoShuffle;
    private ArrayList<OfferwallSpotModel> mSpotItems;
    private ArrayList<OfferwallImagesModel> mImagesItems;

    public void setCampaignName(String value) {
        mCampaignName = value;
    }

    public void setCampaignDesription(String value) {
        mCampaignDesription = value;
    }

    public void setCampaignStatus(String value) {
        mCampaignStatus = value;
    }

    public String getCampaignLayout() {
        return mCampaignLayout;
    }

    public void setCampaignLayout(String value) {
        mCampaignLayout = value;
    }

    public void setCampaignFrequency(String value) {
        mCampaignFrequency = value;
    }

    public void setCampaignFormat(String value) {
        mCampaignFormat = value;
    }

    public void setAutoShuffle(String value) {
        mAutoShuffle = value;
    }

    public void setSpotItems(ArrayList<OfferwallSpotModel> value) {
        mSpotItems = value;
    }

    public ArrayList<OfferwallImagesModel> getImagesItems() {
        return mImagesItems;
    }

    public void setImagesItems(ArrayList<OfferwallImagesModel> value) {
        mImagesItems = value;
    }
}
