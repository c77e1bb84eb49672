package com.dq.rocq;

/** Test mode of the Rocq SDK: b turns its debug log on. */
public class a_2 {

	public static void b(android.content.Context context) {
		Logger2.debugOn = true;
		Logger2.debug("test mode on for " + context.getPackageName());
	}
}
