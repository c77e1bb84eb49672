/*
 * Serializable description of one frame, read by the window and its fragments after travelling in
 * intent extras. The self-bounded type parameter lets a subclass such as VideoFrameConfiguration
 * name itself as T.
 */
package com.greedygame.android.engagement_window.model;

import com.greedygame.android.constants.FrameConstants;

import java.io.Serializable;

/**
 * One frame of the engagement window, as parsed from the float unit's "frames" array; passed to
 * GGAdHeadActivity and its fragments in the intent extras.
 */
public class FrameConfiguration<T extends FrameConfiguration<T>> implements Serializable {

    /**
     * Every field's type must itself be serializable, or writing the intent extras fails.
     */
    private String id;
    private FrameConstants.FrameType type;
    private String url;
    private String action;
    /**
     * Holds the FrameConstants.CLEAR_HISTORY default until setClearHistory is called.
     */
    private boolean clearHistory = FrameConstants.CLEAR_HISTORY;
    private Properties properties;
    /**
     * Starts as a new Style rather than null, so getStyle, which EngagementFrame uses without a
     * null check, has a value unless setStyle(null) is called.
     */
    private Style style = new Style();
    private Next next;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FrameConstants.FrameType getType() {
        return type;
    }

    public void setType(FrameConstants.FrameType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Next getNext() {
        return next;
    }

    public void setNext(Next next) {
        this.next = next;
    }
}
