/*
 * Checks the alarms that AlarmManagerBroadcastReceiver handles. It finds each scheduled alarm on
 * the ShadowAlarmManager by its intent action, fires it with PendingIntent.send, and inspects the
 * notification posted under the matching NotificationType id and where a tap on it leads. Wi-Fi
 * state broadcasts arm the Wi-Fi reminder and then cancel it. An out-of-date EULA acceptance keeps
 * ServiceUtils from starting the service and schedules the EULA reminder instead.
 */
package com.cyvivik.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.cyvivik.wifi.ui.CompleteClose;
import com.cyvivik.wifi.ui.HomeSelect;
import com.cyvivik.wifi.ui.TermsAndCondition;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The reminders AlarmManagerBroadcastReceiver raises when its alarms go off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Robolectric makes a new Application for each test, so the services and the notification
	 * state start fresh.
	 */
	private final WiseApplicationClass app = (WiseApplicationClass) RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private ServiceController<WiseWiFiService> service;

	@After
	public void tearDown() {
		// The static getWiseService is checked, so destroy runs only when a service instance is
		// still alive.
		if (WiseWiFiService.getWiseService() != null)
			service.destroy();
	}

	/** The alarm set with this action, or null. */
	private PendingIntent alarm(String action) {
		// The first scheduled alarm whose saved intent has this action is returned. action.equals
		// is used so that intents with a null action are just skipped.
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a.operation;
		}
		return null;
	}

	private Notification notification(NotificationType type) {
		// The result is null when no notification with that id is currently posted.
		return shadowOf(nm).getNotification(type.getId());
	}

	@Test
	public void homeReminderWithNoHomeSetLeadsToHomeSelect() throws Exception {
		// The time is taken before start-up, so the stored ETA must be at least now + 86,400,000
		// ms (24 h).
		long now = System.currentTimeMillis();
		service = ScanConnectTest.startService(app);
		// 300 ms of looper time lets the service schedule its alarms.
		AppStart.runFor(300);
		PendingIntent home = alarm(AlarmManagerBroadcastReceiver.HOME_SET_REMINDER_ACTION);
		assertNotNull(home);
		// the server's homeReminderWaitTime (one day), stored as the ETA
		assertTrue(ScanConnectTest.contentManager(app).getHomeNetworkReminderETA() >= now + 86400000L);

		home.send(); // the alarm goes off
		AppStart.runFor(200);
		Intent tap = shadowOf(notification(NotificationType.HOME_SET_ALERT).contentIntent).getSavedIntent();
		assertEquals(HomeSelect.class.getName(), tap.getComponent().getClassName());
		// The destination extra is a Class, read back with getSerializableExtra.
		assertEquals(CompleteClose.class, tap.getSerializableExtra("hotspotSetupDestination"));
	}

	@Test
	public void wifiTurnedOffByTheUserArmsTheWifiReminder() throws Exception {
		service = ScanConnectTest.startService(app);
		AppStart.runFor(300);
		// While Wi-Fi is still on, this alarm must not exist.
		assertNull(alarm(AlarmManagerBroadcastReceiver.WIFI_TURNEDOFF_REMINDER_ACTION));

		// the user turns Wi-Fi off; Android tells the app
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// The state change is broadcast by hand, with EXTRA_WIFI_STATE set to disabled, which is
		// the value the receiver reads.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		AppStart.runFor(300);
		PendingIntent wifiOff = alarm(AlarmManagerBroadcastReceiver.WIFI_TURNEDOFF_REMINDER_ACTION);
		assertNotNull(wifiOff);
		assertTrue(app.isUserDisabledWifi());

		wifiOff.send();
		AppStart.runFor(200);
		Intent tap = shadowOf(notification(NotificationType.WIFI_TURNEDOFF).contentIntent).getSavedIntent();
		// A tap opens the system Wi-Fi settings screen by action, not by component.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, tap.getAction());

		// Wi-Fi back on: the reminder is cancelled
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		AppStart.runFor(300);
		// After the enabled broadcast, the Wi-Fi reminder alarm is gone.
		assertNull(alarm(AlarmManagerBroadcastReceiver.WIFI_TURNEDOFF_REMINDER_ACTION));
	}

	@Test
	public void newEulaReminderLeadsToTermsUntilTheLatestIsAccepted() throws Exception {
		// an earlier version of the app stored the acceptance of EULA version 1
		app.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE).edit().putInt("termsAccepted", 1).commit();
		// The stored acceptance is older than the current EULA, so startServices returns false,
		// queues no service and posts the NEW_EULA notification.
		assertFalse(ServiceUtils.startServices(app, true));
		assertNull(shadowOf(app).getNextStartedService());
		assertNotNull(notification(NotificationType.NEW_EULA));
		// Clearing the notifications makes the next check see only what the alarm posts.
		nm.cancelAll();

		alarm(AlarmManagerBroadcastReceiver.NEW_EULA_REMINDER_ACTION).send();
		AppStart.runFor(200);
		Intent tap = shadowOf(notification(NotificationType.NEW_EULA).contentIntent).getSavedIntent();
		assertEquals(TermsAndCondition.class.getName(), tap.getComponent().getClassName());
		// The extra tells TermsAndCondition that it was opened from the reminder.
		assertTrue(tap.getBooleanExtra("fromEulaReminder", false));

		nm.cancelAll();
		// The PendingIntent is taken before acceptance is stored, so the same alarm fires
		// afterwards. It then posts nothing because the acceptance is checked at firing time.
		PendingIntent eula = alarm(AlarmManagerBroadcastReceiver.NEW_EULA_REMINDER_ACTION);
		EulaUtils.storeTermsAcceptance(app);
		eula.send();
		AppStart.runFor(200);
		assertNull(notification(NotificationType.NEW_EULA));
	}
}
