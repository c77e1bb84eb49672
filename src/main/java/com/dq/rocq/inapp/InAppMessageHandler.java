/*
 * Builds one text from the push extras and shows it as a long Toast, posted to the main looper.
 */
package com.dq.rocq.inapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the in-app message a push carried (rq_in_title, rq_in_msg) over whatever is on screen;
 * the push service calls it from its worker thread, so it is shown from the main thread.
 */
public class InAppMessageHandler {

	public void show(final Context context, Bundle extras) {
		String title = extras.getString("rq_in_title");
		String msg = extras.getString("rq_in_msg");
		// With only a title, the title is shown alone; with both, "Sale" and "Today" become "Sale"
		// and "Today" on two lines.
		final String text = title == null ? String.valueOf(msg) : msg == null ? title : title + "\n" + msg;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
