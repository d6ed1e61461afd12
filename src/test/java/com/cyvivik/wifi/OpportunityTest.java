/*
 * Covers how the service records open hotspots as opportunities and how it offers and suppresses
 * one. It reuses ScanConnectTest's helpers for scan results, the content manager, the capability
 * strings and service start-up. Scan results are placed on the WifiManager shadow before
 * startService, so the service's first scan sees them. Because the service works on its own
 * threads and the main looper, the tests poll with AppStart.runUntil instead of asserting at once.
 */
package com.cyvivik.wifi;

import static com.cyvivik.wifi.ScanConnectTest.OPEN;
import static com.cyvivik.wifi.ScanConnectTest.WPA2;
import static com.cyvivik.wifi.ScanConnectTest.ap;
import static com.cyvivik.wifi.ScanConnectTest.contentManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.ui.OpportunityConnectView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Open hotspots seen while not connected become opportunities; a notifiable one is offered in the
 * nearby-opportunities notification, whose never action puts it on the do-not-connect list.
 */
@RunWith(RobolectricTestRunner.class)
public class OpportunityTest {

	/**
	 * Robolectric makes a new Application for each test, so these fields belong to the current
	 * test only.
	 */
	private final WiseApplicationClass app = (WiseApplicationClass) RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private ServiceController<WiseWiFiService> service;

	@After
	public void tearDown() {
		// The static getWiseService is checked, so destroy is skipped when no service instance is
		// running.
		if (WiseWiFiService.getWiseService() != null)
			service.destroy();
	}

	@Test
	public void recordsTheOpenHotspotsSeenWhileNothingCouldBeJoined() throws Exception {
		// a My Hotspot that Android no longer has saved (it cannot be joined); the open one is on the
		// server's do-not-connect list
		ScanResults spot = new ScanResults();
		spot.SSID = "HomeNet";
		spot.BSSID = "02:00:00:00:bb:01";
		spot.setCapabilities(WPA2);
		// Only the My Spot row is written. HomeNet is never added to WifiManager's configured
		// networks, unlike the saved-network case in ScanConnectTest.
		contentManager(app).InsertIntoMySpotTable(spot);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("HomeNet", "02:00:00:00:bb:01", WPA2, -85),
				ap("FreePublicWiFi", "02:00:00:00:0d:01", OPEN, -50)));
		// The start time is taken before the service runs, so a lastTimeSeen at or after it shows
		// the record came from this run.
		long start = System.currentTimeMillis();
		service = ScanConnectTest.startService(app);

		WiseContentManager cm = contentManager(app);
		assertTrue(AppStart.runUntil(() -> cm.getOppurtunityRecord("02:00:00:00:0d:01") != null, 30000));
		ScanResults opp = cm.getOppurtunityRecord("02:00:00:00:0d:01");
		assertEquals("FreePublicWiFi", opp.SSID);
		// Times seen is stored as a string, and it is "1" after the first sighting.
		assertEquals("1", opp.getTimesSeen());
		// This is the operator code that AppStart.host sets on the TelephonyManager shadow.
		assertEquals("310150", cm.getRawOppurtunityList().get(0).getNetworkCarrierCode());
		assertTrue(opp.getLastTimeSeen() >= start);
		assertNull(cm.getOppurtunityRecord("02:00:00:00:bb:01")); // a secured My Hotspot is no opportunity
		// Nothing is connecting: the open hotspot is on the do-not-connect list and HomeNet has no
		// saved configuration.
		assertEquals(null, app.getConnectingSSID());
	}

	@Test
	public void offersANotifiableOpportunityAndItsNeverActionStopsIt() throws Exception {
		// CityLibrary was seen four times on earlier days
		ScanResults seen = new ScanResults();
		seen.SSID = "CityLibrary";
		seen.BSSID = "02:00:00:00:aa:03";
		seen.Capabilities = OPEN;
		seen.Community = "L3";
		seen.setLastTimeSeen(System.currentTimeMillis() - 3600000L);
		WiseContentManager cm = contentManager(app);
		// Insert creates the row. The update afterwards writes the times seen and the prompt flag
		// set below.
		cm.InsertIntoOppurtunityTable(seen);
		seen.setTimesSeen("4");
		seen.setPrompt(1);
		cm.UpdateOppurtunityTable(seen);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Neighbor", "02:00:00:00:aa:01", WPA2, -40),
				ap("CityLibrary", "02:00:00:00:aa:03", OPEN, -55)));
		service = ScanConnectTest.startService(app);

		int id = NotificationType.NEARBY_OPPORTUNITIES.getId();
		// The notification is looked up by the NEARBY_OPPORTUNITIES id and polled for up to 30 s.
		assertTrue(AppStart.runUntil(() -> shadowOf(nm).getNotification(id) != null, 30000));
		Notification nearby = shadowOf(nm).getNotification(id);
		assertTrue(shadowOf(nearby).getContentText().toString().contains("CityLibrary"));
		Intent open = shadowOf(nearby.contentIntent).getSavedIntent();
		assertEquals(OpportunityConnectView.class.getName(), open.getComponent().getClassName());
		assertEquals("CityLibrary", open.getStringExtra("ssid"));
		// Offering the opportunity stamps its record with a notification time.
		assertTrue(cm.getOppurtunityRecord("02:00:00:00:aa:03").getLastNotificationTime() > 0);

		// Sending the PendingIntent fires it, and runFor lets the main looper deliver it.
		nearby.actions[0].actionIntent.send(); // "never"
		AppStart.runFor(200);
		assertTrue(service.get().isPartOfTempDoNotConnectList("02:00:00:00:aa:03"));
		// The never action both lists the BSSID and removes the notification.
		assertNull(shadowOf(nm).getNotification(id));
	}
}
