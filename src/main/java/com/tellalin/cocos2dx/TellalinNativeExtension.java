/*
 * Static recorder that logs each NotifyCPP call and appends it to one shared list. All three
 * methods lock the class, so calls from several threads are kept in a single order.
 */
package com.tellalin.cocos2dx;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's way back to the game: NotifyCPP hands an event and its payload to the native side.
 * The native game is not part of this build, so each call is logged and recorded here in order.
 */
public class TellalinNativeExtension {

	private static final List<String[]> notified = new ArrayList<String[]>();

	public static synchronized void NotifyCPP(String event, String payload) {
		Logger.d("NotifyCPP " + event + " : " + payload);
		notified.add(new String[]{event, payload});
	}

	/** Every event told so far, oldest first, each as {event, payload}. */
	public static synchronized List<String[]> getNotified() {
		// Returns a copy of the list, so later calls do not change it; the arrays inside are the
		// recorded ones.
		return new ArrayList<String[]>(notified);
	}

	public static synchronized void clearNotified() {
		notified.clear();
	}
}
