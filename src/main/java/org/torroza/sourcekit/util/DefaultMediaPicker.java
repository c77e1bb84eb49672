/*
 * Chooses the media file VASTActivity will play. It keeps only entries with a non-blank URL and a
 * supported type, then scores each by how far its pixel area is from the screen's area.
 */
package org.torroza.sourcekit.util;

import android.content.Context;
import android.util.DisplayMetrics;

import org.torroza.sourcekit.vast.model.VASTMediaFile;
import org.torroza.sourcekit.vast.processor.VASTMediaPicker;

import java.util.List;
import java.util.Locale;

/**
 * Picks, among the files of a type the device plays (mp4, 3gpp, webm), the one whose area is
 * closest to the screen's; at equal distance the higher bitrate wins.
 */
public class DefaultMediaPicker implements VASTMediaPicker {

	private static final String TAG = "DefaultMediaPicker";
	private static final String[] SUPPORTED = {"video/mp4", "video/3gpp", "video/webm"};

	/**
	 * Width times height in pixels, from the display metrics or from the sizes given.
	 */
	private final int screenArea;

	public DefaultMediaPicker(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenArea = metrics.widthPixels * metrics.heightPixels;
	}

	public DefaultMediaPicker(int width, int height) {
		screenArea = width * height;
	}

	@Override
	public VASTMediaFile pickVideo(List<VASTMediaFile> mediaFiles) {
		// A null list gives null, the same result as a list with nothing playable.
		if (mediaFiles == null) {
			return null;
		}
		VASTMediaFile best = null;
		long bestDistance = Long.MAX_VALUE;
		for (VASTMediaFile file : mediaFiles) {
			// Entries without a URL or with an unsupported or missing type never compete.
			if (file.url == null || file.url.trim().length() == 0 || !isSupported(file.type)) {
				VASTLog.d(TAG, "Skipping " + file);
				continue;
			}
			// Taken in long so large sizes cannot overflow. On a 1080x1920 screen (2073600
			// pixels), a 1280x720 file is 1152000 away and a 1920x1080 file is 0 away, so the
			// latter wins.
			long distance = Math.abs((long) file.width * file.height - screenArea);
			// On equal distance the higher bitrate replaces the current pick; on equal bitrate the
			// earlier file stays.
			if (best == null || distance < bestDistance || (distance == bestDistance && file.bitrate > best.bitrate)) {
				best = file;
				bestDistance = distance;
			}
		}
		VASTLog.d(TAG, "Picked " + best);
		return best;
	}

	private static boolean isSupported(String type) {
		if (type == null) {
			return false;
		}
		// Matched after trimming and lower-casing, so " Video/MP4 " counts as video/mp4.
		String t = type.trim().toLowerCase(Locale.US);
		for (String s : SUPPORTED) {
			if (s.equals(t)) {
				return true;
			}
		}
		return false;
	}
}
