package com.nordedex.makeawish;

import java.util.HashMap;

/**
 * Interface to get the flurry events callback
 * 
 */
public interface MakeAWishEventsCallback
{
	/**
	 * Receives the screen event name and its parameter map, which the shown callers always pass
	 * empty.
	 */
	void onMakeAWishEvents( String eventName, HashMap<String, String> eventParms );
}
