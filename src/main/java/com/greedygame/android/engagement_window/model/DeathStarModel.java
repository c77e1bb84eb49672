/*
 * Holds the settings of one DeathStarModel: an interval, a type, a sync window, a URL and a batch
 * size. The setters for interval, syncAfter and syncBefore store their argument multiplied by
 * 1000, so their getters return the scaled value; the other fields are stored as given.
 */
package com.greedygame.android.engagement_window.model;

public class DeathStarModel {

    private Long mInterval;
    private Integer dsType;
    /**
     * Defaults to 0, so getSyncAfter returns 0 when its setter was never called, while the
     * interval and syncBefore stay null.
     */
    private Long syncAfter = 0L;
    private Long syncBefore;
    private String url;
    private Integer batchSize;

    public Long getInterval() {
        return mInterval;
    }

    public void setInterval(Long interval) {
        // Multiplies by 1000, e.g. 30 is stored as 30000; a null argument throws
        // NullPointerException on unboxing.
        mInterval = interval * 1000;
    }

    public Integer getDsType() {
        return dsType;
    }

    public void setDsType(Integer dsType) {
        this.dsType = dsType;
    }

    public Long getSyncAfter() {
        return syncAfter;
    }

    public void setSyncAfter(Long syncAfter) {
        this.syncAfter = syncAfter * 1000;
    }

    public Long getSyncBefore() {
        return syncBefore;
    }

    public void setSyncBefore(Long syncBefore) {
        this.syncBefore = syncBefore * 1000;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }
}
