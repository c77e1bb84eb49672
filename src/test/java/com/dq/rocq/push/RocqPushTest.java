/*
 * Checks the push path from broadcast to RocqGcmIntentService. A push intent is sent as an ordered
 * broadcast, and the service intent it starts is fished out of Robolectric's started-service
 * queue. The service is then run synchronously with that intent. Its effects are checked in the
 * NotificationManager shadow, in RegistrationManager, and in the report bodies that RocqRoutes
 * collects from the local server.
 */
package com.dq.rocq.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dq.rocq.RegistrationManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RocqRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RocqPushTest {

	Application app;

	@Before
	public void setUp() {
		StandInServer server = StandInServer.start();
		RocqRoutes.register(server);
		// RocqRoutes.responses is static and outlives each test, so it is emptied before the
		// service is pointed at this server's response route.
		RocqRoutes.responses.clear();
		RocqGcmIntentService.responseUrl = server.baseUrl() + "/rocq/response";
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Takes extras as key, value pairs. An odd count would read past the array's end on the last
	 * key.
	 */
	static Intent push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	/**
	 * The ordered broadcast reaches the manifest receiver, which starts services. Any other
	 * services started on the way are skipped until the one for RocqGcmIntentService. If none was
	 * started, getNextStartedService returns null and the loop fails with a NullPointerException.
	 * handleIntent then runs the service's work on the test thread.
	 */
	void handle(Intent intent) {
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		while (!started.getComponent().getClassName().equals(RocqGcmIntentService.class.getName()))
			started = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(RocqGcmIntentService.class, started).create().handleIntent();
	}

	@Test
	public void displayPushPostsTheNotificationAndReportsItToTheServer() throws Exception {
		handle(push("messageType", "rq_disp", "title", "Sale", "message", "Gems at half price", "timestamp", "t1",
				"url", "https://shop.example/gems", "ref", "r1", "src", "s1", "rq_id", "77", "rq_param", "{\"level\":\"5\"}"));

		// The notification is looked up under id 77, the value sent as rq_id.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(77);
		assertNotNull(n);
		assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Gems at half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("https://shop.example/gems", opens.getDataString());
		// The keys of the rq_param JSON object, here "level", must become string extras on the
		// intent the notification opens, alongside ref.
		assertEquals("5", opens.getStringExtra("level"));
		assertEquals("r1", opens.getStringExtra("ref"));

		// The report is sent asynchronously, so this waits up to 300 rounds of 10 ms, about 3 s,
		// for the first body to arrive.
		for (int i = 0; i < 300 && RocqRoutes.responses.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Map<String, String> response = RocqRoutes.responses.get(0);
		assertEquals("t1", response.get("ch"));
		assertEquals("cl", response.get("cj"));
		assertEquals("r1", response.get("cs"));
	}

	@Test
	public void pingIsOnlyReportedAndRegistrationIsKept() throws Exception {
		handle(push("messageType", "rq_ping", "timestamp", "t2"));
		for (int i = 0; i < 300 && RocqRoutes.responses.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A ping sends a report with a different cj value from the display push ("ck" rather than
		// "cl") and posts no notification.
		assertEquals("ck", RocqRoutes.responses.get(0).get("cj"));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		// A registration intent with registration_id stores the id. A later one carrying
		// "unregistered" clears it, so getRegistrationId returns null.
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", RegistrationManager.getRegistrationId(app));
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x"));
		assertNull(RegistrationManager.getRegistrationId(app));
	}
}
