/* Stand-in for the StartApp SDK's AdPreferences (3.x): the targeting kept with a request. */
package com.startapp.android.publish.common.model;

public class AdPreferences {
    private String keywords;
    private Double longitude, latitude;

    public AdPreferences setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public String getKeywords() {
        return keywords;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }
}
