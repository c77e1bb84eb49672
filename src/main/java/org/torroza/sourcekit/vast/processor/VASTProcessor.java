/*
 * Turns a VAST XML string into a VASTModel one document at a time. Each pass parses the text,
 * takes the first Ad and merges its impression, error, tracking, click-tracking and click-through
 * URLs into the model. It then either picks a media file from InLine, or downloads the document
 * named by VASTAdTagURI and loops. Every result is a VASTPlayer code, and getModel keeps whatever
 * was gathered even when a later step fails.
 */
package org.torroza.sourcekit.vast.processor;

import org.torroza.sourcekit.util.VASTLog;
import org.torroza.sourcekit.vast.VASTPlayer;
import org.torroza.sourcekit.vast.model.VASTMediaFile;
import org.torroza.sourcekit.vast.model.VASTModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a VAST document, follows wrapper ads (VASTAdTagURI) up to MAX_DEPTH documents, gathers
 * their tracking into one model and lets the media picker choose the file to play. process()
 * fetches wrapper targets over the network, so it must not run on the main thread.
 */
public class VASTProcessor {

	private static final String TAG = "VASTProcessor";
	/**
	 * Counts parsed documents, not wrappers. With 5, the original and four wrapper targets are
	 * parsed; a fifth wrapper's target is downloaded but never parsed, which gives
	 * ERROR_EXCEEDED_WRAPPER_LIMIT.
	 */
	public static final int MAX_DEPTH = 5;

	private final VASTMediaPicker mediaPicker;
	/**
	 * Replaced by a fresh model at the start of every process call, so nothing collected by an
	 * earlier call carries over.
	 */
	private VASTModel model;

	public VASTProcessor(VASTMediaPicker mediaPicker) {
		this.mediaPicker = mediaPicker;
	}

	public VASTModel getModel() {
		return model;
	}

	/**
	 * @return VASTPlayer.ERROR_NONE when a media file was picked, else one of the VASTPlayer error codes
	 */
	public int process(String xml) {
		model = new VASTModel();
		String current = xml;
		for (int depth = 0; depth < MAX_DEPTH; depth++) {
			if (current == null || current.trim().length() == 0) {
				return VASTPlayer.ERROR_XML_OPEN_OR_READ;
			}
			Document doc;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setCoalescing(true);
				// Doctype declarations, external entities and external DTDs are switched off where
				// the parser knows the feature; an unknown feature is only logged and parsing goes
				// on.
				trySetFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
				trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
				trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
				trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				// Trimming matters because an XML declaration preceded by whitespace or a newline
				// fails to parse.
				doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(current.trim())));
			} catch (Exception e) {
				VASTLog.e(TAG, "VAST XML could not be parsed", e);
				return VASTPlayer.ERROR_XML_PARSE;
			}
			Element root = doc.getDocumentElement();
			if (root == null || !"VAST".equals(root.getTagName())) {
				return VASTPlayer.ERROR_SCHEMA_VALIDATION;
			}
			NodeList ads = root.getElementsByTagName("Ad");
			if (ads.getLength() == 0) {
				return VASTPlayer.ERROR_SCHEMA_VALIDATION;
			}
			// Only the first Ad in document order is used, and getElementsByTagName searches all
			// descendants, not just direct children.
			Element ad = (Element) ads.item(0);
			// Collecting before the InLine/wrapper check merges every document's tracking along
			// the chain, so an InLine reached through two wrappers leaves the URLs of all three
			// documents in the model.
			collect(ad);
			NodeList inline = ad.getElementsByTagName("InLine");
			if (inline.getLength() > 0) {
				return pick((Element) inline.item(0));
			}
			NodeList tagUri = ad.getElementsByTagName("VASTAdTagURI");
			if (tagUri.getLength() == 0) {
				return VASTPlayer.ERROR_SCHEMA_VALIDATION;
			}
			// An empty VASTAdTagURI makes fetch fail on the URL and ends as ERROR_NO_NETWORK.
			String next = text(tagUri.item(0));
			VASTLog.d(TAG, "Following wrapper to " + next);
			current = fetch(next);
			if (current == null) {
				return VASTPlayer.ERROR_NO_NETWORK;
			}
		}
		return VASTPlayer.ERROR_EXCEEDED_WRAPPER_LIMIT;
	}

	private void collect(Element ad) {
		for (Node n : iterate(ad.getElementsByTagName("Impression"))) {
			addIfUrl(model.getImpressions(), text(n));
		}
		for (Node n : iterate(ad.getElementsByTagName("Error"))) {
			addIfUrl(model.getErrorUrls(), text(n));
		}
		for (Node n : iterate(ad.getElementsByTagName("Tracking"))) {
			String url = text(n);
			if (url.length() > 0) {
				// A Tracking element without an event attribute is stored under the empty string,
				// since getAttribute returns "" for a missing attribute.
				model.addTracking(((Element) n).getAttribute("event"), url);
			}
		}
		for (Node n : iterate(ad.getElementsByTagName("ClickTracking"))) {
			addIfUrl(model.getClickTracking(), text(n));
		}
		NodeList clickThrough = ad.getElementsByTagName("ClickThrough");
		// Each document's non-empty ClickThrough overwrites the previous one, so the last document
		// parsed that has one wins, the InLine one when it has one.
		if (clickThrough.getLength() > 0 && text(clickThrough.item(0)).length() > 0) {
			model.setClickThrough(text(clickThrough.item(0)));
		}
	}

	private int pick(Element inline) {
		NodeList duration = inline.getElementsByTagName("Duration");
		if (duration.getLength() > 0) {
			model.setDuration(text(duration.item(0)));
		}
		for (Node n : iterate(inline.getElementsByTagName("MediaFile"))) {
			Element e = (Element) n;
			VASTMediaFile file = new VASTMediaFile();
			file.url = text(e);
			file.type = e.getAttribute("type");
			file.delivery = e.getAttribute("delivery");
			// Missing or non-numeric width, height or bitrate become 0 through toInt, e.g. "" or
			// "640px".
			file.width = toInt(e.getAttribute("width"));
			file.height = toInt(e.getAttribute("height"));
			file.bitrate = toInt(e.getAttribute("bitrate"));
			model.getMediaFiles().add(file);
		}
		// With no picker, or when the picker returns null, the media files stay in the model but
		// the result is ERROR_POST_VALIDATION.
		VASTMediaFile picked = mediaPicker == null ? null : mediaPicker.pickVideo(model.getMediaFiles());
		if (picked == null) {
			VASTLog.e(TAG, "No playable media file in the VAST document");
			return VASTPlayer.ERROR_POST_VALIDATION;
		}
		model.setPickedMediaFileURL(picked.url);
		return VASTPlayer.ERROR_NONE;
	}

	private static String fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(15000);
			// Any status other than 200, a malformed URL or an I/O error returns null, which
			// process reports as ERROR_NO_NETWORK.
			if (c.getResponseCode() != 200) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			c.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			VASTLog.e(TAG, "Wrapper fetch failed: " + e);
			return null;
		}
	}

	private static void trySetFeature(DocumentBuilderFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (ParserConfigurationException e) {
			VASTLog.d(TAG, "XML parser feature not supported: " + name);
		}
	}

	private static void addIfUrl(java.util.List<String> list, String url) {
		if (url.length() > 0) {
			list.add(url);
		}
	}

	private static String text(Node n) {
		return n.getTextContent() == null ? "" : n.getTextContent().trim();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static java.util.List<Node> iterate(NodeList list) {
		java.util.List<Node> nodes = new java.util.ArrayList<Node>();
		for (int i = 0; i < list.getLength(); i++) {
			nodes.add(list.item(i));
		}
		return nodes;
	}
}
