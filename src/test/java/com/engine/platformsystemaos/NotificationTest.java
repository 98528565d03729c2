/*
 * Checks local notification scheduling through Robolectric's alarm and notification manager
 * shadows and the "playUsLocalNotification" preferences where registrations are saved. Registering
 * sets an alarm whose intent action is the notification id and saves the entry. fire hands that
 * alarm's intent to the receiver the manifest declares, and the tests then check the posted
 * notification, the dropped alarm and the removed entry. Further cases cover removal, restoring
 * saved entries after alarms are lost, and the permission request round trip through answer.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	MainActivity activity;
	/**
	 * Shadow of the activity's alarm manager, read to find and inspect scheduled alarms.
	 */
	ShadowAlarmManager alarms;
	/**
	 * Shadow of the notification manager, holding what was posted.
	 */
	ShadowNotificationManager notes;
	/**
	 * The preferences where each registered notification is saved under its id.
	 */
	SharedPreferences saved;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		notes = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
		saved = activity.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent action equals id, or null; ids are
	 * told apart only by that action.
	 */
	ScheduledAlarm alarmFor(String id)
	{
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (id.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		return null;
	}

	/**
	 * The id must have a scheduled alarm, since alarmFor's result is used without a null check.
	 */
	void fire(String id) throws Exception
	{
		Intent intent = shadowOf(alarmFor(id).operation).getSavedIntent();
		// As Android does: the receiver the manifest declares for the alarm's component gets it.
		ActivityInfo info = activity.getPackageManager().getReceiverInfo(intent.getComponent(), 0);
		((BroadcastReceiver)Class.forName(info.name).newInstance()).onReceive(activity, intent);
		// Idles so any work the receiver posted to the main looper finishes before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmPostsTheNotificationAndForgetsIt() throws Exception
	{
		long now = System.currentTimeMillis();
		CLocalNotification.Reg(now + 60000, "daily", "Title", "Text", "No", "Yes");
		CLocalNotification.RegAfter(3600000, "later", "T2", "M2", "", "");
		// Reg takes an absolute time, so the trigger matches exactly; RegAfter counts from a clock
		// read inside the call, so only a lower bound holds.
		assertEquals(now + 60000, alarmFor("daily").getTriggerAtMs());
		assertTrue(alarmFor("later").getTriggerAtMs() >= now + 3600000);
		assertTrue(saved.contains("daily") && saved.contains("later"));

		fire("daily");
		// The notification is posted under the hash code of its id.
		Notification n = notes.getNotification("daily".hashCode());
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
		assertFalse(saved.contains("daily"));
		assertNull(alarmFor("daily"));
	}

	@Test
	public void oldAlarmsDropAndSavedOnesCanBeRemovedOrRestored() throws Exception
	{
		long now = System.currentTimeMillis();
		// Two hours in the past: firing is expected to post nothing and still forget the entry.
		CLocalNotification.Reg(now - 2 * 3600000, "old", "T", "M", "", "");
		fire("old");
		assertEquals(0, notes.size());
		assertFalse(saved.contains("old"));

		for (String id : new String[] {"a", "b", "c"})
			CLocalNotification.Reg(now + 60000, id, "T", "M", "", "");
		CLocalNotification.RemoveNotification("a");
		assertNull(alarmFor("a"));
		assertFalse(saved.contains("a"));

		// Alarms are lost (as on a reboot); the saved entries bring them back.
		((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE)).cancel(alarmFor("b").operation);
		assertNull(alarmFor("b"));
		// Cancelling through AlarmManager leaves the saved entry, which RestoreNotificationAll
		// turns back into an alarm at the original trigger time.
		CLocalNotification.RestoreNotificationAll(activity);
		assertEquals(now + 60000, alarmFor("b").getTriggerAtMs());

		// Expected to clear both every alarm and every saved entry.
		CLocalNotification.RemoveNotificationAll();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, saved.getAll().size());
	}

	// As Android answers a permission request: the result comes back to the activity that asked.
	void answer(String[] perm, int grant)
	{
		// Builds the result extras in the form Android uses for a permission request result: the
		// names asked and one result per name.
		Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perm)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant});
		// Answers the most recently started activity for result, which is the permission request
		// that GrantPermission made.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	@Test
	public void grantPermissionReportsTheAnswer()
	{
		String[] perm = {Manifest.permission.POST_NOTIFICATIONS};
		// DENIED is -1 and GRANTED 0, so grant + 1 gives the reported 0 or 1. IsGrantPermission
		// stays false after either answer because the shadow application has granted nothing yet.
		for (int grant : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
			long m = EngineLog.mark();
			CLocalNotification.GrantPermission();
			// No event comes before the request is answered.
			assertEquals(0, EngineLog.events(m).size());
			answer(perm, grant);
			assertFalse(CLocalNotification.IsGrantPermission());
			assertEquals("[{\"event\":\"OnPermissionGrant\",\"localNotification\":" + (grant + 1) + "}]", EngineLog.events(m).toString());
		}
		// Once the application holds the permission, GrantPermission reports 1 at once, without a
		// request to answer.
		shadowOf(activity.getApplication()).grantPermissions(perm);
		assertTrue(CLocalNotification.IsGrantPermission());
		long m = EngineLog.mark();
		CLocalNotification.GrantPermission();
		assertEquals("[{\"event\":\"OnPermissionGrant\",\"localNotification\":1}]", EngineLog.events(m).toString());
	}
}
