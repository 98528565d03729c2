/*
 * Schedules local notifications as AlarmManager broadcasts addressed back to this receiver, and
 * keeps each pending one in the playUsLocalNotification preferences as a //-joined string keyed by
 * id. The stored strings let RestoreNotificationAll re-arm alarms and let RemoveNotification
 * rebuild a matching PendingIntent to cancel them. When an alarm fires, onReceive posts the
 * notification unless it is more than an hour late, then drops the stored entry. GrantPermission
 * requests POST_NOTIFICATIONS on API 33+ and reports the outcome through EngineBridge as an
 * OnPermissionGrant event.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CLocalNotification extends BroadcastReceiver
{
	protected static String PERMISSION_NOTIFICATION	= "android.permission.POST_NOTIFICATIONS";

	/**
	 * The alarm's PendingIntent uses id as the intent action and id.hashCode() as the request
	 * code. Scheduling the same id again with FLAG_UPDATE_CURRENT therefore replaces the earlier
	 * alarm rather than adding a second one. bSave is false only when re-arming from the store,
	 * which already holds the entry.
	 */
	private static void AddNotification (Context context, long time, String id, String title, String msg, String cancel, String ok, boolean bSave)
	{
		Intent intent		= CreateAlarmIntent(context, time, id, title, msg, cancel, ok);
		int flags			= getPendingIntentFlags(false);
		PendingIntent sender= PendingIntent.getBroadcast(context, id.hashCode(), intent, flags);
		AlarmManager am     = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device. set() may deliver late on
		// newer Android versions, and a time already past fires immediately.
		am.set(AlarmManager.RTC_WAKEUP, time, sender);

		if (true == bSave)
		{
			SharedPreferences	sharedPref	= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
			SharedPreferences.Editor    editor = sharedPref.edit();

			editor.putString(id, GenNotiString(time, id, title, msg, cancel, ok));
			editor.commit();
		}
	}

	private static Intent CreateAlarmIntent (Context context, long time, String id, String title, String msg, String cancel, String ok)
	{
		Intent intent = new Intent(context, CLocalNotification.class);

		intent.setAction(id);
		intent.putExtra("Time", time);
		intent.putExtra("Id", id);
		intent.putExtra("Title", title);
		intent.putExtra("Msg", msg);
		intent.putExtra("Cancel", cancel);
		intent.putExtra("Ok", ok);

		return intent;
	}

	/**
	 * On API 26+, creates the notification channel once, named Alarm with the package name plus
	 * "miscellaneous" as its id, and records that id in preferences. Later calls return the stored
	 * id without touching NotificationManager. Below API 26 it returns "".
	 */
	public static String GenNotiChannel (Context context)
	{
		String channelId = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			SharedPreferences	sharedPref		= context.getSharedPreferences("playUsLocalNotificationChannel", Context.MODE_PRIVATE);

			channelId = sharedPref.getString("id", "");
			if(true == channelId.isEmpty())
			{
				final String				channelName		= "Alarm";
				// Create the NotificationChannel
				channelId = context.getPackageName() + "miscellaneous";
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription("Game Alarm");
				channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
				channel.setShowBadge(true);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

				notificationManager.createNotificationChannel(channel);

				final SharedPreferences.Editor	editor	= sharedPref.edit();

				editor.putString("id", channelId);
				editor.commit();
			}
        }
        else
        {
            channelId = "";
        }

        return channelId;
	}

	/**
	 * Joins the six fields in the order ParseNotiString's callers read them: id, time, title, msg,
	 * cancel, ok. For example, ("daily", 1000, "T", "M", "", "OK") gives
	 * "daily//1000//T//M////OK". A field that contains // would shift every later field when the
	 * string is split.
	 */
	public static String GenNotiString (long time, String id, String title, String msg, String cancel, String ok)
	{
		return id + "//" + String.valueOf(time) + "//" + title + "//" + msg + "//" + cancel + "//" + ok;
	}

	/**
	 * Builds a notification whose tap reopens MainActivity with CLEAR_TOP|SINGLE_TOP. On API 26+
	 * it uses the channel from GenNotiChannel; below that it uses the compat builder with max
	 * priority. The notification is posted with id.hashCode() as its id, so a later one with the
	 * same id replaces the shown one. A SecurityException from notify is logged and swallowed.
	 */
	@SuppressLint("NewApi")
	public static void GenNotification (Context context, String id, String title, String msg)
	{
		Notification noti;
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 is shared by every notification, so with FLAG_UPDATE_CURRENT they all
		// reuse one PendingIntent to the same activity intent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlags(false));

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			noti = new Notification.Builder(context, GenNotiChannel(context))
				.setSmallIcon(R.drawable.action_bar)
				.setContentTitle(title)
				.setContentText(msg)
				.setStyle(new Notification.BigTextStyle().bigText(msg))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pIntent)
				.setAutoCancel(true)
				.build();
		}
		else
		{
			NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context);

			noticeBuilder.setSmallIcon(R.drawable.action_bar).setContentTitle(title)
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setContentIntent(pIntent)
				.setAutoCancel(true);

			noti = noticeBuilder.build();
		}

		int notiId = id.hashCode();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try
		{
			notificationManager.notify(notiId, noti);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * On API 33+, when IsGrantPermission is false, asks through Permission.Request and sends 1 or
	 * 0 from the callback. Otherwise it reports 1 at once without asking.
	 */
	public static void GrantPermission ()
	{
		String[] permissons = {PERMISSION_NOTIFICATION};

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (false == IsGrantPermission()))
		{
			Permission.Request(permissons, new Permission.CallbackResult()
			{
				@Override
				public void OnSuccessed ()
				{
					SendGrantEvent("localNotification", 1);
				}

				@Override
				public void OnFailed ()
				{
					SendGrantEvent("localNotification", 0);
				}
			});
		}
		else
		{
			SendGrantEvent("localNotification", 1);
		}
	}

	/**
	 * Returns the negation of Permission.Check for POST_NOTIFICATIONS.
	 */
	public static boolean IsGrantPermission ()
	{
		if(true == Permission.Check(PERMISSION_NOTIFICATION))
			return false;

		return true;
	}

	private static String[] ParseNotiString (String in_strNoti)
	{
		// The limit -1 keeps trailing empty fields, so an empty cancel or ok still yields six parts.
		return in_strNoti.split("//", -1);
	}

	/**
	 * time is an absolute epoch time in milliseconds; the entry is also persisted.
	 */
	public static void Reg (long time, String id, String title, String msg, String cancel, String ok)
	{
		AddNotification(MainActivity.GetThis().getApplicationContext(), time, id, title, msg, cancel, ok, true);
	}

	/**
	 * delay is milliseconds from now; for example, 60000 schedules the notification one minute
	 * ahead.
	 */
	public static void RegAfter (long delay, String id, String title, String msg, String cancel, String ok)
	{
		Calendar cal = Calendar.getInstance();
		long lTime = cal.getTimeInMillis() + delay;

		AddNotification(MainActivity.GetThis().getApplicationContext(), lTime, id, title, msg, cancel, ok, true);
	}

	/**
	 * Cancels only ids present in the store, matched case-sensitively. It rebuilds the intent from
	 * the stored fields so the PendingIntent matches the one AddNotification registered: same
	 * component, action and request code. It then cancels both the alarm and the PendingIntent and
	 * deletes the entry.
	 */
	private static void RemoveNotification (Context context, String id)
	{
		SharedPreferences sp = context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Map<String, ?> spList = sp.getAll();

		Set<String> keylist = spList.keySet();
		for (String key: keylist)
		{
			if (true != key.equals(id))
				continue;

			String noti = sp.getString(key, "");

			if (noti.length() == 0)
				continue;

			String[]		notis		= ParseNotiString(noti);
			// Reads the fields as 0 id, 1 time, 2 title, 3 msg, 4 cancel and 5 ok, matching
			// GenNotiString.
			Intent			intent		= CreateAlarmIntent(context, Long.parseLong(notis[1]), notis[0], notis[2], notis[3], notis[4], notis[5]);
			int				flags		= getPendingIntentFlags(false);
			PendingIntent	sender		= PendingIntent.getBroadcast(context, id.hashCode(), intent, flags);
			AlarmManager	am			= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			try
			{
				am.cancel(sender);
				sender.cancel();

				SharedPreferences	sharedPref	= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
				SharedPreferences.Editor	editor	= sharedPref.edit();

				editor.remove(id);
				editor.commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	public static void RemoveNotification (String in_szId)
	{
		RemoveNotification(MainActivity.GetThis().getApplicationContext(), in_szId);
	}

	/**
	 * Runs RemoveNotification for every stored key; each call cancels that key's alarm and deletes
	 * its entry.
	 */
	public static void RemoveNotificationAll ()
	{
		Context context = MainActivity.GetThis().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Map<String, ?> spList = sp.getAll();

		Set<String> keylist = spList.keySet();
		for(String key: keylist)
		{
			RemoveNotification(context, key);
		}
	}

	/**
	 * Re-arms every stored alarm at its saved time without rewriting the store. Entries with past
	 * times fire at once and are then filtered by the one-hour check in onReceive.
	 */
	public static void RestoreNotificationAll (Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Map<String, ?> spList = sp.getAll();

		Set<String> keylist = spList.keySet();
		for(String key: keylist)
		{
			String noti = sp.getString(key, "");

			if (noti.length() == 0)
			continue;

			String[] notis = ParseNotiString (noti);
			AddNotification(context, Long.parseLong(notis[1]), notis[0], notis[2], notis[3], notis[4], notis[5], false);
		}
	}

	/**
	 * Sends JSON such as {"event":"OnPermissionGrant","localNotification":1} through EngineBridge.
	 */
	protected static void SendGrantEvent (String in_Permission, int in_Grant)
	{
		try
		{
			JSONObject event = new JSONObject ();

			event.put ("event"		, "OnPermissionGrant");
			event.put (in_Permission, in_Grant);
			EngineBridge.SendEvent (event.toString ());
		}
		catch (JSONException e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * Returns FLAG_UPDATE_CURRENT plus, on API 23+, FLAG_MUTABLE or FLAG_IMMUTABLE; every caller
	 * here passes false.
	 */
	private static int getPendingIntentFlags (boolean immutable)
	{
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(true == immutable)
			{
				flag |= PendingIntent.FLAG_IMMUTABLE;
			}
			else
			{
				flag |= PendingIntent.FLAG_MUTABLE;
			}
		}

		return flag;
	}

	/**
	 * Reads the extras that CreateAlarmIntent packed; a missing string extra is retried through
	 * getParcelable and cast. Any exception, including a missing bundle, is logged and the
	 * broadcast ends silently.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Bundle bundle = intent.getExtras();
			String id = bundle.getString("Id");
			String title = bundle.getString("Title");
			String msg = bundle.getString("Msg");

			long time = bundle.getLong("Time");

			if(null == id)
			{
				id = (String) (Object) bundle.getParcelable("Id");
			}

			if( null == title )
			{
				title = (String) (Object) bundle.getParcelable("Title");
			}

			if( null == msg )
			{
				msg = (String) (Object) bundle.getParcelable("Msg");
			}

			// RestoreNotificationAll 으로 셋팅된 알람이 필요 없는 경우 필터 로직(1시간)
			Calendar copyCal = Calendar.getInstance();
			// Shows the notification only if its time is later than one hour ago. An alarm 30
			// minutes late is shown; one 90 minutes late is only removed. A missing Time reads as
			// 0 and is never shown.
			copyCal.add(Calendar.HOUR, -1);

			if (copyCal.getTimeInMillis() < time)
			{
				GenNotification(context, id, title, msg);
			}

			// Runs whether or not the notification was shown, so each fired id leaves the store.
			RemoveNotification(context, id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
