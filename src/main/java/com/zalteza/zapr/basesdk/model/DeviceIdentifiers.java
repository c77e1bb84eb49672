/*
 * A mutable bean pairing a device's unique identifier with an ads do-not-track flag. The
 * identifier starts null and the flag starts false.
 */
package com.zalteza.zapr.basesdk.model;

public class DeviceIdentifiers {
	String uniqueIdentifier;
	boolean doNotTrackForAds = false;

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public boolean isDoNotTrackForAds() {
		return doNotTrackForAds;
	}

	public void setDoNotTrackForAds(boolean doNotTrackForAds) {
		this.doNotTrackForAds = doNotTrackForAds;
	}

}
