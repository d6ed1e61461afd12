/*
 * Starts the dashboard (Startup) against StubServer, follows its Support button to SupportScreen,
 * and checks three things. Each alert toggle writes its setting through WiseContentManager.
 * Turning the home reminder back on arms exactly one alarm once the service exists. The FAQ, legal
 * and help entries each launch their own screen. Robolectric queues started activities and
 * services instead of running them, so the test takes each one off its queue with
 * getNextStartedActivity or getNextStartedService.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.cyvivik.wifi.AlarmManagerBroadcastReceiver;
import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.EulaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;

/** The dashboard's Support button opens the alert settings; toggles are stored, the home reminder arms its alarm. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreenTest {

	/**
	 * Counts only the scheduled alarms whose PendingIntent carries HOME_SET_REMINDER_ACTION. Any
	 * other alarm the app arms leaves the count unchanged.
	 */
	private static long homeReminders(Context context) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		return alarms.getScheduledAlarms().stream().filter(a -> AlarmManagerBroadcastReceiver.HOME_SET_REMINDER_ACTION
				.equals(shadowOf(a.operation).getSavedIntent().getAction())).count();
	}

	@Test
	public void storesAlertsAndArmsHomeReminder() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		// A separate WiseContentManager on the same Application reads back what the screen stored.
		WiseContentManager cm = new WiseContentManager();
		cm.init(app);

		Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
		// Gives Startup 300 ms of main-loop time so that it requests the service. Its intent is
		// kept here and used later to create the service.
		AppStart.runFor(300);
		Intent service = shadowOf(app).getNextStartedService();
		startup.findViewById(R.id.supportButton).performClick();
		SupportScreen support = Robolectric.buildActivity(SupportScreen.class, shadowOf(app).getNextStartedActivity())
				.setup().get();

		// All three toggles start on, so a single tap each turns them off, as the asserts below
		// expect.
		support.findViewById(R.id.homeReminderToggle).performClick();
		support.findViewById(R.id.seenHotspotAlertToggle).performClick();
		support.findViewById(R.id.wifiAlertToggle).performClick();
		assertFalse(cm.getHomeNetworkReminder());
		assertFalse(cm.getSeenHotspotAlert());
		assertFalse(cm.getWifiAlert());

		// The service is created only now: after the toggles went off and before the home reminder
		// is turned on again. The next line therefore sees no reminder alarm.
		ServiceController<WiseWiFiService> controller = Robolectric.buildService(WiseWiFiService.class, service).create();
		assertEquals(0, homeReminders(app));
		support.findViewById(R.id.homeReminderToggle).performClick();
		assertTrue(cm.getHomeNetworkReminder());
		assertEquals(1, homeReminders(app));
		// The stored ETA of the reminder must lie in the future.
		assertTrue(cm.getHomeNetworkReminderETA() > System.currentTimeMillis());

		support.findViewById(R.id.faqButton).performClick();
		assertEquals(FaqListView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		support.findViewById(R.id.legalButton).performClick();
		assertEquals(HelpLegal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A RoboMenu lets the test call the menu callbacks directly, with no action bar.
		Menu menu = new RoboMenu(support);
		support.onCreateOptionsMenu(menu);
		support.onOptionsItemSelected(menu.findItem(R.id.help));
		assertEquals(StatisticsView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
	}
}
