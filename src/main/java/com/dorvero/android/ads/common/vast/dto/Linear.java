/*
 * Parses a linear creative: duration text, click URLs, and the TrackingEvents and MediaFiles
 * wrapper lists. getAdUrl scans the media file list for mp4 entries and compares their bitrates.
 */
package com.dorvero.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Linear {

    @Element(name = "Duration", required = false)
    public String duration;

    @Element(name = "VideoClicks", required = false)
    public VideoClicks videoClick;

    @ElementList(name = "TrackingEvents", required = false)
    public List<TrackingEvent> trackingEvents;

    @ElementList(name = "MediaFiles", required = false)
    public List<MediaFiles> mediaFiles;

}
