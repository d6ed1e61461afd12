/*
 * Checks the EULA rules from the outside, through three observable effects. These are whether
 * ServiceUtils.startServices starts WiseWiFiService, whether a reminder alarm is armed, and what
 * AlarmManagerBroadcastReceiver does with the reminder broadcast. The tests cover three cases.
 * With only an older version accepted, the service is held back and a reminder is armed until the
 * latest version is accepted. With nothing accepted, nothing starts, nothing is armed and nothing
 * is notified. The third test covers how the reminder time is computed. setUp takes each test's
 * own Application and its alarm and notification managers.
 */
package com.cyvivik.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvivik.wifi.AlarmManagerBroadcastReceiver;
import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.ui.TermsAndCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The EULA rules as ServiceUtils and AlarmManagerBroadcastReceiver apply them. */
@RunWith(RobolectricTestRunner.class)
public class EulaUtilsTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
	 */
	private static final long HOUR = 3600000L;
	private Application mApp;
	private AlarmManager mAlarms;
	private NotificationManager mNotifications;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		AppStart.host(mApp);
		mAlarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers the reminder broadcast as the alarm would; returns the alarm scheduled after it. */
	private ScheduledAlarm fire(Intent reminder) {
		// Clearing first means the alarm returned afterwards was scheduled by the receiver alone.
		// A null return means the receiver scheduled nothing.
		shadowOf(mAlarms).getScheduledAlarms().clear();
		mApp.sendBroadcast(reminder);
		// The broadcast is delivered only when the main looper runs, so idle() makes the receiver
		// act before the alarm is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(mAlarms).getNextScheduledAlarm();
	}

	@Test
	public void previousEulaRemindsUntilTheLatestIsAccepted() {
		// an install that accepted EULA version 1
		mApp.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE).edit().putInt("termsAccepted", 1).commit();
		// Sets a wait of one hour, so the reminder can be bounded tightly in the asserts below.
		EulaUtils.storeEulaReminderWaitTime(mApp, HOUR);
		assertFalse(EulaUtils.isLatestTermsAccepted(mApp));
		assertTrue(EulaUtils.isPreviousTermsAccepted(mApp));

		// Taking the time before the call sets the bounds. The trigger must fall between before +
		// 3600000 and the time after the call + 3600000, which tolerates the milliseconds the call
		// itself takes.
		long before = System.currentTimeMillis();
		assertFalse(ServiceUtils.startServices(mApp, false));
		assertNull(shadowOf(mApp).getNextStartedService());
		ScheduledAlarm alarm = shadowOf(mAlarms).getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + HOUR && alarm.triggerAtTime <= System.currentTimeMillis() + HOUR);

		// the reminder notifies (-> TermsAndCondition) and keeps the time that is still ahead
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		// The reminder fires before its time, so the stored time is still ahead and the receiver
		// re-arms the same triggerAtTime.
		assertEquals(alarm.triggerAtTime, fire(reminder).triggerAtTime);
		Notification shown = shadowOf(mNotifications).getAllNotifications().get(0);
		assertEquals(TermsAndCondition.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		EulaUtils.storeTermsAcceptance(mApp);
		assertTrue(EulaUtils.isLatestTermsAccepted(mApp));
		assertFalse(EulaUtils.isPreviousTermsAccepted(mApp));
		// Once the latest version is accepted, the service starts and no reminder alarm is armed.
		assertTrue(ServiceUtils.startServices(mApp, false));
		assertEquals(WiseWiFiService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(mAlarms).getNextScheduledAlarm());
		// Clearing the notifications lets the last assert prove that the reminder now posts
		// nothing new.
		mNotifications.cancelAll();
		// A null result means the receiver no longer re-arms the reminder after acceptance.
		assertNull(fire(reminder));
		assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
	}

	@Test
	public void noAcceptanceStartsAndRemindsNothing() {
		assertFalse(EulaUtils.isLatestTermsAccepted(mApp));
		assertFalse(EulaUtils.isPreviousTermsAccepted(mApp));
		// Passing true instead of false makes no difference without any acceptance.
		assertFalse(ServiceUtils.startServices(mApp, true));
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(shadowOf(mAlarms).getNextScheduledAlarm());
		assertNull(fire(new Intent(mApp, AlarmManagerBroadcastReceiver.class)
				.setAction(AlarmManagerBroadcastReceiver.NEW_EULA_REMINDER_ACTION)));
		assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
	}

	@Test
	public void reminderTimeIsKeptWhileAheadElseNowPlusTheWait() {
		long now = System.currentTimeMillis();
		// With no stored wait the default is one day, 24 × 3600000 = 86400000 ms, bounded the same
		// way as the hourly case.
		long first = EulaUtils.calculateEulaReminderTime(mApp);
		assertTrue(first >= now + 86400000L && first <= System.currentTimeMillis() + 86400000L);
		// The first time is still ahead, so a second call returns it unchanged.
		assertEquals(first, EulaUtils.calculateEulaReminderTime(mApp));

		EulaUtils.storeEulaReminderWaitTime(mApp, HOUR);
		// A stored time one millisecond in the past is not kept. The result moves to the current
		// time plus the one-hour wait.
		EulaUtils.storeNextEulaReminderTime(mApp, now - 1);
		long moved = EulaUtils.calculateEulaReminderTime(mApp);
		assertTrue(moved >= now + HOUR && moved <= System.currentTimeMillis() + HOUR);
	}
}
