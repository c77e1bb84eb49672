/*
 * Checks the local notifications around AppActivity. Pausing schedules two alarms, one of them for
 * TimeAlarm2 after the stored energy refill time, and resuming cancels both. TimeAlarm2's receiver
 * sets the isEnergyUpdate flag and posts notification 1234 on AppActivity's channel, whose tap
 * opens LoadingScreen with a value extra.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	@Test
	public void leavingTheGameSetsBothAlarmsAndComingBackCancelsThem() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = game.get();
		// 300 seconds of refill, so the energy alarm should fire between before + 300000 ms and
		// before + 310000 ms. The 10 s margin absorbs the time that pause itself takes.
		PrefHelper.setIntegerForKey(activity, "EnergyRefillSecondsV19", 300);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

		// Read before pause, so the lower bound can't exceed the scheduled trigger.
		long before = System.currentTimeMillis();
		game.pause();
		assertEquals(2, alarms.getScheduledAlarms().size());
		boolean energyAlarm = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			ShadowPendingIntent pending = shadowOf(alarm.operation);
			// The energy alarm is told apart by the component of its saved PendingIntent. For the
			// other alarm only its existence in the count of two is checked.
			if (pending.getSavedIntent().getComponent().getClassName().equals(TimeAlarm2.class.getName())) {
				energyAlarm = true;
				assertTrue(alarm.getTriggerAtMs() >= before + 300000L);
				assertTrue(alarm.getTriggerAtMs() < before + 310000L);
			}
		}
		assertTrue(energyAlarm);

		game.resume();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void energyAlarmSetsTheGameFlagAndPostsANotificationOpeningLoadingScreen() {
		Context context = Robolectric.buildActivity(AppActivity.class).setup().get();
		// onReceive is called directly with an empty intent, so the receiver's work here can't
		// depend on any intent extras.
		new TimeAlarm2().onReceive(context, new Intent());

		assertTrue(PrefHelper.getBoolForKey(context, "isEnergyUpdate", false));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1234);
		assertNotNull(notification);
		assertEquals(AppActivity.NOTIFICATION_CHANNEL, notification.getChannelId());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LoadingScreen.class.getName(), opens.getComponent().getClassName());
		assertEquals("local_notification_full_energy", opens.getStringExtra("value"));
	}
}
