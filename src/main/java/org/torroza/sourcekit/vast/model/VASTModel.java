/*
 * Mutable model the processor fills and the player reads. List getters return the stored lists
 * themselves, so callers may add to them directly; tracking URLs are grouped by event name in a
 * map.
 */
package org.torroza.sourcekit.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the processor gathered from a VAST document and its wrappers: impressions, tracking URLs by
 * event, clicks, error URLs, the media files of the inline ad and the one picked to play.
 */
public class VASTModel implements Serializable {

	private final List<String> impressions = new ArrayList<String>();
	private final Map<String, List<String>> tracking = new HashMap<String, List<String>>();
	private final List<String> clickTracking = new ArrayList<String>();
	private final List<String> errorUrls = new ArrayList<String>();
	private final List<VASTMediaFile> mediaFiles = new ArrayList<VASTMediaFile>();
	private String clickThrough;
	private String duration;
	/**
	 * The URL VASTActivity plays, set from the file the media picker chose.
	 */
	private String pickedMediaFileURL;

	public List<String> getImpressions() {
		return impressions;
	}

	public List<String> getTrackingUrls(String event) {
		List<String> urls = tracking.get(event);
		// An unknown event gives a new empty list that is not stored, so adding to it registers
		// nothing; addTracking must be used.
		return urls == null ? new ArrayList<String>() : urls;
	}

	public void addTracking(String event, String url) {
		// Creates an event's list on first use; duplicates are kept, so each URL given is fired.
		List<String> urls = tracking.get(event);
		if (urls == null) {
			urls = new ArrayList<String>();
			tracking.put(event, urls);
		}
		urls.add(url);
	}

	public List<String> getClickTracking() {
		return clickTracking;
	}

	public List<String> getErrorUrls() {
		return errorUrls;
	}

	public List<VASTMediaFile> getMediaFiles() {
		return mediaFiles;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPickedMediaFileURL() {
		return pickedMediaFileURL;
	}

	public void setPickedMediaFileURL(String pickedMediaFileURL) {
		this.pickedMediaFileURL = pickedMediaFileURL;
	}
}
