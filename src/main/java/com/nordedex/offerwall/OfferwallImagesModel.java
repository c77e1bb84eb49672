/*
 * One ad entry of an offerwall campaign, with every field kept as a string, including priority and
 * status. Only the package name and image path have getters.
 */
package com.nordedex.offerwall;

public class OfferwallImagesModel {
    private String mAdId;
    private String mAdName;
    private String mPackageName;
    private String mAdImagePath;
    private String mAdUrl;
    private String mAdVideoUrl;
    private String mPriority;
    private String mAdStatus;

    public void setAdId(String value) {
        mAdId = value;
    }

    public void setAdName(String value) {
        mAdName = value;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String value) {
        mPackageName = value;
    }

    public String getAdImagePath() {
        return mAdImagePath;
    }

    public void setAdImagePath(String value) {
        mAdImagePath = value;
    }

    public void setAdUrl(String value) {
        mAdUrl = value;
    }

    public void setAdVideoUrl(String value) {
        mAdVideoUrl = value;
    }

    public void setPriority(String value) {
        mPriority = value;
    }

    public void setAdStatus(String value) {
        mAdStatus = value;
    }
}
