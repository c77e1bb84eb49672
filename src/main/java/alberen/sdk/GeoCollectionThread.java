package alberen.sdk;

/**
 * Clears the first-run flag and sets the next allowed time before collecting. This keeps the
 * master loop from starting another copy while this one runs.
 */
class GeoCollectionThread extends Thread {

	public void run() {
		try {
			AlberenAdSDK.geoHitCheck = false;
			AlberenConstants.hitGeoTime = System.currentTimeMillis()
					+ Long.parseLong(AlberenConstants.GeoFetchingSleepTime);
			GeoCollection.getInstance().collectGeoDetails();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "geoCollection()", "",
					"", "", "", "AlberenAdSDK", 0);
		}
	}
}
