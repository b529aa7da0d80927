/*
 * Asserts nothing: it runs MainActivity under Robolectric for a person to read the printed output.
 */
package com.bradetor.diving;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Starts the app as Android's launcher does (mvn -B test -Dtest=Start), prints what is on screen,
 * then pauses it, prints the reminder alarms that were set, and stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// setup() takes the activity through create, start and resume and makes its window
		// visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		System.out.println("On screen:");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("Fake loading time left: " + activity.internalGetTimeLeft() + " ms");

		controller.pause();
		// Read after pause, so each alarm's trigger time is a little under a whole number of hours
		// away.
		long now = System.currentTimeMillis();
		System.out.println("Reminder alarms after onPause:");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Rounding restores the whole hour: 23 h less a few milliseconds prints as 23.
			System.out.println("  RTC in " + Math.round((alarm.getTriggerAtMs() - now) / 3600000.0) + " h");
		}
		controller.stop();
	}

	private static void print(View view, String indent) {
		// Views without an id print no name; the others print their resource entry name, such as
		// fake_loading.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// The tree is printed depth first, with two more spaces of indent per level.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
