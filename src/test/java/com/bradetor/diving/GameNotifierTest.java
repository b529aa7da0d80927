/*
 * Schedules reminders of types 0 to 5 through GameNotifier, then fires each scheduled alarm by
 * handing its saved intent straight to onReceive, and checks the notification that each type
 * posts. Robolectric's shadows stand in for the alarm and notification services, so nothing waits
 * for real time. The last steps send a type with no message and an intent with no type; neither
 * may post anything, and each must log under "MyLog" instead.
 */
package com.bradetor.diving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameNotifierTest {

	/**
	 * For types 0 to 4 the test accepts any one of these texts, not a fixed text per type.
	 */
	private static final List<String> MESSAGES = Arrays.asList(
			"Play Real Diving and have a wonderful time!",
			"It's been a long time! Come back and play Real Diving！",
			"Tap here to play and have fun!",
			"New Challenges are waiting for you!");

	@Test
	public void eachTypePostsItsNotificationAndOtherTypesNothing() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
		// A trigger time of 1000 ms after the epoch is long past. That doesn't matter here,
		// because the alarms are fired by hand below and only their intents are used.
		for (int type = 0; type < 5; type++) {
			GameNotifier.add(context, type, 1000);
		}
		GameNotifier.addRepeating(context, 5, 1000, AlarmManager.INTERVAL_DAY);
		for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			new GameNotifier().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
		}
		for (int type = 0; type <= 5; type++) {
			// Each type posts under its own id, so getNotification(type) finds it and no type
			// replaces another.
			Notification notification = notifications.getNotification(type);
			String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			assertTrue(type < 5 ? MESSAGES.contains(text) : text.equals("Here is daily bonus time! Come and get a free gift!"));
			assertEquals("REAL DIVING", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
			assertEquals("Reminders", context.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()).getName());
			assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		new GameNotifier().onReceive(context, new Intent().putExtra("Type", 6));
		new GameNotifier().onReceive(context, new Intent());
		// Six means types 0 to 5 each posted once and neither bad intent added a notification.
		assertEquals(6, notifications.size());
		// There is one log line per bad intent. The intent without a "Type" extra is read as -1,
		// as the second line shows.
		assertEquals(2, ShadowLog.getLogsForTag("MyLog").size());
		assertTrue(ShadowLog.getLogsForTag("MyLog").get(1).msg.endsWith("type not exist -1"));
	}
}
