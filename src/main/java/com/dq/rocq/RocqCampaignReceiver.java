/*
 * Copies the referrer extra, under its own key, into the same private preferences file that holds
 * the registration id, and logs it at debug level. An intent without the extra changes nothing.
 */
package com.dq.rocq;

import android.content.Context;
import android.content.Intent;

/** Keeps the install referrer (campaign) of an INSTALL_REFERRER broadcast in the "rocq" preferences. */
public class RocqCampaignReceiver {

	public static void a(Intent intent, Context context) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			context.getSharedPreferences("rocq", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
			Logger2.debug("campaign referrer: " + referrer);
		}
	}
}
