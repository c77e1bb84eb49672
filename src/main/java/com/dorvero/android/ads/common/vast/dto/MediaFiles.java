/*
 * One media file entry: its URL is the element text and every attribute is an optional string.
 * Numeric attributes such as bitrate are parsed by the caller, which counts a missing bitrate as
 * 0.
 */
package com.dorvero.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class MediaFiles {

    @Attribute(required = false)
    public String delivery;

    @Attribute(required = false)
    public String type;

    @Attribute(required = false)
    public String width;

    @Attribute(required = false)
    public String height;

    @Attribute(required = false)
    public String bitrate;

    @Attribute(required = false)
    public String maintainAspectRatio;

    @Attribute(required = false)
    public String scalable;

    @Text
    public String url;

}
