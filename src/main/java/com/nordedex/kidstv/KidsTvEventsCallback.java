package com.nordedex.kidstv;

import java.util.HashMap;

/**
 * Interface to get the flurry events callback
 * 
 */
public interface KidsTvEventsCallback
{
	/**
	 * Receives the event name and a parameter map, which the shown callers always pass empty.
	 */
	void onKidsTvEvents( String eventName, HashMap<String, String> eventParms );
}
