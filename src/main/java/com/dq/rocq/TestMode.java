/*
 * Sets the package-shared debug flag before it logs, so its own message gets through.
 */
package com.dq.rocq;

/** Test mode of the Rocq SDK: enable turns its debug log on. */
public class TestMode {

	public static void enable(android.content.Context context) {
		Logger2.debugOn = true;
		Logger2.debug("test mode on for " + context.getPackageName());
	}
}
