/*
 * Sends an ad-tracking URL over HTTP on a worker thread and reports each response back to the SDK.
 * The constructor cleans the URL, runs macro substitution and stores the result, also setting a
 * shared location value. run then issues a GET with automatic redirects off and follows 302 hops
 * by hand, invoking the callback for every response. The callback fills a shared impression or
 * opportunity map, depending on the URL, before notifying the SDK.
 */
package alberen.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

public class TrackingProcessor implements Runnable {

	/**
	 * Stays empty if the constructor fails; run then makes new URL throw, and that error is
	 * reported rather than any request sent.
	 */
	private String strUrlToExecute = "";

	public TrackingProcessor(String strUrl, String strUrlType, String strloc) {
		try {
			DisplayAds.strlocation = strloc;
			strUrlToExecute = strUrl.replace("|", "");
			strUrlToExecute = strUrlToExecute.replace("null", "");
			strUrlToExecute = MacroHandling.MacroReplacing(strUrlToExecute,
					"url");
			strUrlToExecute = strUrlToExecute.replaceAll(" ", "%20");
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "TrackingProcessor()",
					"", "", "", "", "TrackingProcessor", 0);
		}
	}

	public void run() {
		try {

			// Exceptions are already caught and reported inside hitTrackingUrl, so this catch only
			// guards against anything escaping it.
			hitTrackingUrl(strUrlToExecute);

		} catch (Exception e) {
		}
	}
	
	private void 
	TrackingCallback(int resCode, String trckingUrl) {
		try {
			String adState;
			if (AlberenConstants
					.isApplicationSentToBackground(AlberenConstants.appContext))
				adState = "background";
			else
				adState = "foreground";
			// "lgo.php" does not contain "lg.php", so the branches are exclusive; a URL matching
			// neither produces no callback.
			if (trckingUrl.contains("lg.php")) {
				// The map is shared, so it is cleared first to drop keys left from an earlier hit.
				AlberenConstants.adImpressionTrack.clear();
				AlberenConstants.adImpressionTrack.put("adType",
						AlberenConstants.strAdtypeIdforCallBack);
				AlberenConstants.adImpressionTrack.put("zoneId",
						AlberenConstants.strZoneIdforCallBack);
				AlberenConstants.adImpressionTrack.put("adState",
						adState);
				AlberenConstants.adImpressionTrack.put("statusCode", ""
						+ resCode);
				AlberenAdSDK.OnTackingChecked("impt");

			} else if (trckingUrl.contains("lgo.php")) {
				AlberenConstants.adOpportunityTrack.clear();
				AlberenConstants.adOpportunityTrack.put("zoneId",
						AlberenConstants.strZoneIdforCallBack);
				AlberenConstants.adOpportunityTrack.put("adState",
						adState);
				AlberenConstants.adOpportunityTrack.put("statusCode", ""
						+ resCode);
				AlberenAdSDK.OnTackingChecked("oppt");

			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "TrackingCallback()",
					"", "", "", "", "TrackingProcessor", 0);
		}
	}

	private void hitTrackingUrl(String strUrl) {
		try {
			String strRedirectURL = null;
			int resCode = 0;
			URL url = new URL(strUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Redirects are turned off on this connection only; they are followed by hand below
			// so each hop gets its own callback.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET"); // Force HTTP GET Method.
			strRedirectURL = connection.getHeaderField("location");
			connection.connect();
			resCode = connection.getResponseCode();
			TrackingCallback(resCode, strUrl);
			// Only a 302 with a location header is followed; any other status ends the chain.
			if (strRedirectURL != null && resCode == 302) {
				redirectUrl(strRedirectURL);
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "run()", "", "", "",
					"", "TrackingProcessor", 0);
		}

	}

	private void redirectUrl(String strUrl) {
		try {
			int resCode = 0;
			String strRedirectURL = null;
			URL url = new URL(strUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET"); // Force HTTP GET Method.
			strRedirectURL = connection.getHeaderField("location");
			connection.connect();
			resCode = connection.getResponseCode();
			TrackingCallback(resCode, strUrl);
			if (strRedirectURL != null && resCode == 302) {
				// Recurses once per hop until a response is not a 302 or carries no location
				// header.
				redirectUrl(strRedirectURL);
			}
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "run()", "", "", "",
					"", "TrackingProcessor", 0);
		}
	}

}
