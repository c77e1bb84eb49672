package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Linear {

    @Element(name = "Duration")
    public String duration;

    @Element(name = "VideoClicks")
    public VideoClicks videoClick;

    @ElementList(name = "TrackingEvents")
    public List<TrackingEvent> trackingEvents;

    /**
     * The URL selection reads only the first creative's media files.
     */
    @ElementList(name = "MediaFiles")
    public List<MediaFiles> mediaFiles;

}
