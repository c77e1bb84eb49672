/*
 * Plain MediaFile fields as the processor filled them; toString gives the line DefaultMediaPicker
 * logs.
 */
package org.torroza.sourcekit.vast.model;

/**
 * One MediaFile element of a linear creative.
 */
public class VASTMediaFile {
	public String url;
	public String type;
	public String delivery;
	public int width;
	public int height;
	public int bitrate;

	@Override
	public String toString() {
		return "MediaFile[" + type + " " + width + "x" + height + " " + bitrate + "kbps " + url + "]";
	}
}
