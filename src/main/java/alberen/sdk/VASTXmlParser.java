/*
 * Walks the XML once with a pull parser, keeping a stack of open element names and a parallel
 * stack of their "event" attributes. Every non-blank text is filed under the name of the element
 * that owns it. After the walk, the parser either records a wrapper redirect or appends one ad's
 * values to each AlberenConstants vector, one entry per vector. Any exception is reported through
 * DebugTrack rather than thrown.
 */
package alberen.sdk;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses one VAST reply (1.1 "VideoAdServingTemplate", where URLs sit in URL child elements, or
 * 2.0) into element 0 of the AlberenConstants ad vectors: media file, size, click-through,
 * impressions, click tracking and quartile tracking ("|"-separated). A Wrapper only sets
 * isWrapper and strWrapperUrl, which the caller follows.
 */
public class VASTXmlParser {

	public VASTXmlParser(String xml, String version) {
		try {
			HashMap<String, List<String>> found = new HashMap<String, List<String>>();
			String mediaWidth = "", mediaHeight = "", mediaType = "";
			boolean wrapper = false;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// path and events are pushed and popped together, so events.get(i) is always the event
			// attribute of path.get(i), or null when there is none.
			ArrayList<String> path = new ArrayList<String>();
			ArrayList<String> events = new ArrayList<String>();
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					path.add(parser.getName());
					events.add(parser.getAttributeValue(null, "event"));
					if (parser.getName().equals("Wrapper")) {
						wrapper = true;
					}
					// Width, height and type are read from MediaFile tags until one of them
					// supplies a non-empty width.
					if (parser.getName().equals("MediaFile") && mediaWidth.length() == 0) {
						mediaWidth = attr(parser, "width");
						mediaHeight = attr(parser, "height");
						mediaType = attr(parser, "type");
					}
				} else if (type == XmlPullParser.END_TAG) {
					path.remove(path.size() - 1);
					events.remove(events.size() - 1);
				} else if (type == XmlPullParser.TEXT && parser.getText().trim().length() > 0 && !path.isEmpty()) {
					// Reached only for text that is not all whitespace and sits inside some
					// element; the indentation between tags is skipped.
					int owner = path.size() - 1;
					// In VAST 1.1 the URL sits in a URL child, so its text is credited to the
					// parent: "<Impression><URL>a</URL></Impression>" files "a" under Impression.
					if (path.get(owner).equals("URL") && owner > 0) {
						owner--;
					}
					String key = path.get(owner);
					// Tracking text is keyed by its event, so event="complete" gives
					// "Tracking:complete"; a Tracking tag without an event stays under "Tracking",
					// which is never read.
					if (key.equals("Tracking") && events.get(owner) != null) {
						key = "Tracking:" + events.get(owner);
					}
					if (!found.containsKey(key)) {
						found.put(key, new ArrayList<String>());
					}
					found.get(key).add(parser.getText().trim());
				}
			}
			// A wrapper stops here, before any vector is touched. VASTAdTagURI is preferred, then
			// VASTAdTagURL, otherwise the URL is empty.
			if (wrapper) {
				AlberenConstants.isWrapper = true;
				AlberenConstants.strWrapperUrl = first(found, "VASTAdTagURI", first(found, "VASTAdTagURL", ""));
				return;
			}
			String media = first(found, "MediaFile", "");
			// Without a media file nothing is added, so no vector grows.
			if (media.length() == 0) {
				return;
			}
			AlberenConstants.vBannerURL.add(media);
			AlberenConstants.vWidth.add(mediaWidth);
			// A missing height defaults to "250". The MIME type keeps only its subtype, so
			// "video/mp4" gives "mp4", and a type without "/" also gives "mp4".
			AlberenConstants.vHeight.add(mediaHeight.length() > 0 ? mediaHeight : "250");
			AlberenConstants.vContentType.add(mediaType.contains("/") ? mediaType.substring(mediaType.indexOf('/') + 1) : "mp4");
			AlberenConstants.vType.add("video");
			AlberenConstants.vClickURL.add(first(found, "ClickThrough", ""));
			AlberenConstants.vLogURL.add(join(found, "Impression"));
			AlberenConstants.vClickTrackURL.add(join(found, "ClickTracking"));
			AlberenConstants.vdTrackStartURLs.add(join(found, "Tracking:start"));
			AlberenConstants.vdTrackFirstQUrls.add(join(found, "Tracking:firstQuartile"));
			// Slots as DisplayAds sends them: second = 50 %, "mid point" = 75 %.
			AlberenConstants.vdTrackSecondQUrls.add(join(found, "Tracking:midpoint"));
			AlberenConstants.vdTrackMidPointUrls.add(join(found, "Tracking:thirdQuartile"));
			AlberenConstants.vdTrackCompleteUrls.add(join(found, "Tracking:complete"));
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "VASTXmlParser()", "", "", "", "", "VASTXmlParser", 0);
		}
	}

	private static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	/**
	 * Returns the first text filed under the key, so with several MediaFile elements the first one
	 * wins.
	 */
	private static String first(HashMap<String, List<String>> found, String key, String otherwise) {
		return found.containsKey(key) ? found.get(key).get(0) : otherwise;
	}

	/**
	 * Joins all texts for the key with "|": Impression URLs "a" and "b" give "a|b", and a missing
	 * key gives "".
	 */
	private static String join(HashMap<String, List<String>> found, String key) {
		if (!found.containsKey(key)) {
			return "";
		}
		StringBuilder joined = new StringBuilder();
		for (String url : found.get(key)) {
			joined.append(joined.length() > 0 ? "|" : "").append(url);
		}
		return joined.toString();
	}
}
