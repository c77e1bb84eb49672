/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the settings of one ad request (screen, rewarded, format, skip).
 */
package com.app.pokktsdk;

import com.app.pokktsdk.enums.AdFormat;

import java.io.Serializable;

public class AdConfig implements Serializable, Cloneable {
    public String screenName;
    public boolean isRewarded;
    private AdFormat adFormat = AdFormat.VIDEO;
    private boolean shouldAllowSkip = true;
    private int defaultSkipTime = 0;
    private boolean backButtonDisabled = false;

    public AdConfig(String screenName, boolean isRewarded) {
        this.screenName = screenName;
        this.isRewarded = isRewarded;
    }

    public void setShouldAllowSkip(boolean allow) { this.shouldAllowSkip = allow; }
    public boolean getShouldAllowSkip() { return shouldAllowSkip; }
    public void setDefaultSkipTime(int seconds) { this.defaultSkipTime = seconds; }
    public int getDefaultSkipTime() { return defaultSkipTime; }
    public void setBackButtonDisabled(boolean disabled) { this.backButtonDisabled = disabled; }
    public boolean isBackButtonDisabled() { return backButtonDisabled; }
    public void setAdFormat(AdFormat format) { this.adFormat = format; }
    public AdFormat getAdFormat() { return adFormat; }

    /** The key an ad is cached under: screen, rewarded and format. */
    public String key() {
        return screenName + "|" + isRewarded + "|" + adFormat;
    }

    @Override
    public AdConfig clone() {
        try {
            return (AdConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdConfig && key().equals(((AdConfig) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return "AdConfig[" + key() + "]";
    }
}
