/*
 * Checks the JSON payloads WiseNITSubmission builds for the backend, two of them as actually sent
 * through WiseHttpHandler to the local test server. setUp resets the server's record of requests,
 * turns Wi-Fi off, accepts the EULA and starts one WiseWiFiService, whose instance gives the tests
 * its application object and content manager; stop destroys it after each test. Sent bodies are
 * read back with DataUsageTest.lastBody by request path.
 */
package com.cyvivik.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.http.WiseHttpHandler;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The payloads WiseNITSubmission builds for the backend, with the service running (Wi-Fi off, so it only sleeps). */
@RunWith(RobolectricTestRunner.class)
public class WiseNITSubmissionTest {

	private ServiceController<WiseWiFiService> mService;
	private WiseWiFiService mSvc;

	@Before
	public void setUp() {
		StubServer.start();
		// Clears requests recorded by earlier tests, so lastBody sees only this test's
		// submissions.
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
		EulaUtils.storeTermsAcceptance(app);
		ServiceUtils.startServices(app, false);
		// Builds the service from the intent startServices recorded, so it starts the same way the
		// app starts it.
		mService = Robolectric.buildService(WiseWiFiService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		mSvc = mService.get();
	}

	@After
	public void stop() {
		mService.destroy();
	}

	@Test
	public void opportunityIsReportedOnceSeenFourTimes() throws Exception {
		ScanResults hs = new ScanResults();
		hs.SSID = "CornerCoffee";
		hs.BSSID = "02:1a:11:40:21:09";
		hs.Capabilities = "[ESS]";
		ArrayList<ScanResults> scan = new ArrayList<ScanResults>();
		scan.add(hs);
		// One open hotspot at LAC 4021 is placed in the application's scan list for
		// updateOppurtunityList to count.
		mSvc.mAppClsObj.setScanList(scan);
		mSvc.mAppClsObj.setCurrentLAC(4021);
		// Three sightings are not enough for a report, so the payload is still null; the fourth
		// call below makes it reportable with timesSeen 4.
		for (int i = 0; i < 3; i++)
			mSvc.updateOppurtunityList();
		assertNull(new WiseNITSubmission().CreateSubmitOppListPayload("4045550100"));
		mSvc.updateOppurtunityList();

		String payload = new WiseNITSubmission().CreateSubmitOppListPayload("4045550100");
		// Joining the handler before reading ensures the server has recorded the body.
		new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_OP_LIST, 0, payload).join();
		JSONObject opp = DataUsageTest.lastBody("/WISE/RESTservices/opportunity/update/opportunityList")
				.getJSONObject("opportunity").getJSONArray("opportunities").getJSONObject(0);
		assertEquals("02:1a:11:40:21:09", opp.getString("macAddress"));
		assertEquals("4", opp.getString("timesSeen"));
		// cellLac is compared as a number, while timesSeen is a string in the payload.
		assertEquals(4021, opp.get("cellLac"));
		assertEquals("[ESS]", opp.getString("encryptType"));
		assertTrue(opp.getString("lastTimeSeen").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("310150", opp.getString("networkCarrierCode"));
	}

	@Test
	public void userEventsAreSentAndClearedOnSuccess() throws Exception {
		// Android's broadcast when the user turns Wi-Fi on
		mSvc.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// The broadcast is handled asynchronously, so the test polls for up to 5000 ms until a
		// user event is stored.
		assertTrue(AppStart.runUntil(() -> mSvc.getContentManagerRef().getUserEventData() != null
				&& !mSvc.getContentManagerRef().getUserEventData().isEmpty(), 5000));
		// No payload is passed for this task; the body it sent is checked on the server side.
		new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_USER_EVENT_DATA, 0, null).join();

		JSONObject event = DataUsageTest.lastBody("/WISE/RESTservices/userEvents/update/userEvents")
				.getJSONObject("userEventData").getJSONArray("userEvents").getJSONObject(0);
		assertEquals("Wi-Fi Enabled", event.getString("eventType"));
		assertTrue(event.getString("eventDateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// After a successful send the stored events are either gone or an empty list; both count
		// as cleared.
		assertTrue(mSvc.getContentManagerRef().getUserEventData() == null
				|| mSvc.getContentManagerRef().getUserEventData().isEmpty());
	}

	@Test
	public void usageCarriesTheSpeedTestOfItsHotspotOnce() throws Exception {
		// The stored speed test belongs to hotspot 02:1a:11:40:21:01, the same BSSID passed to
		// both calls below.
		SharedPreferences.Editor prefs = mSvc.getSharedPreferences("SETTINGS_VALUES", 0).edit();
		prefs.putString("speedTestBssid", "02:1a:11:40:21:01").putFloat("downloadSpeed", 2500f).putInt("wifiLac", 4021).commit();
		WiseNITSubmission nit = new WiseNITSubmission();
		// Start 1000 ms and end 61000 ms give a Duration of 60 seconds; the data-usage string is
		// passed through unchanged, comma included.
		JSONObject first = usage(nit.CreateHistoricalDataUsagePayload("4045550100", "02:1a:11:40:21:01", "MainStreetCafe", -60, 54,
				1000L, 61000L, "1,234.5", 2, "aa:bb:cc:dd:ee:ff", 75f, 33.749, -84.388, 12, true, "gps", "310150", mSvc));
		// The second payload for the same hotspot carries download speed 0, so the speed test is
		// attached only once. With the null arguments the provider, auto-connect and carrier keys
		// are left out rather than written as null, and cellLac is -1.
		JSONObject second = usage(nit.CreateHistoricalDataUsagePayload("4045550100", "02:1a:11:40:21:01", "MainStreetCafe", -60, 54,
				1000L, 61000L, "1.5", 2, "aa:bb:cc:dd:ee:ff", 75f, 0, 0, -1, null, null, null, mSvc));
		assertEquals(2500.0, first.getDouble("downloadSpeed"), 0);
		assertEquals(4021, first.getInt("cellLac"));
		assertEquals("60", first.getString("Duration"));
		assertEquals("1,234.5", first.getString("DataUsage"));
		assertEquals(0.0, second.getDouble("downloadSpeed"), 0);
		assertEquals(-1, second.getInt("cellLac"));
		assertTrue(!second.has("latLonProvider") && !second.has("autoConnect") && !second.has("networkCarrierCode"));
	}

	/**
	 * Unwraps the row object nested under WISE.Table_Historical_Data_Usage in a usage payload.
	 */
	private static JSONObject usage(String payload) throws Exception {
		return new JSONObject(payload).getJSONObject("WISE").getJSONObject("Table_Historical_Data_Usage");
	}
}
