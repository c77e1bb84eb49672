package com.nordedex.offerwall;

public interface OfferwallCampaignListener {
    void onOfferwallCampaignResponse(boolean isAvailable, String message);
}
