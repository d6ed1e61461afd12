/*
 * Drives WiseWiFiService through its data-usage path. Each test starts and resets StubServer, sets
 * up the device with AppStart.host, stores EULA acceptance, and lets ServiceUtils.startServices
 * queue the service intent, which Robolectric then creates and starts. The first test points
 * WiseHttpHandler at an address where nothing listens and then back at the configured URL, and
 * watches the content manager's failed-upload list fill and then empty. The second test moves the
 * ShadowTrafficStats counters between recordDataUsageAsNeeded calls and checks the cumulative
 * totals against SharedPreferences. It also reads the requests StubServer recorded, through
 * lastBody.
 */
package com.cyvivik.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.http.WiseHttpHandler;

import com.cyvivik.wifi.http.WiseHttpDataUsageHandler;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The service records the Wi-Fi bytes of a session and then mobile bytes, stores them, uploads the session,
 * asks the gateway for the plan, and keeps a session it could not upload until it can.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {

	/**
	 * JUnit creates a new instance for each test, so this holds only the service the current test
	 * built.
	 */
	private ServiceController<WiseWiFiService> mService;

	@After
	public void stop() {
		// A test that throws before buildService leaves this null, and calling destroy on null
		// would hide the real failure behind a NullPointerException.
		if (mService != null)
			mService.destroy();
	}

	/** The last body the stand-in received for path, or null. */
	static JSONObject lastBody(String path) throws Exception {
		// received() is parsed as a JSON array of objects, each with "path" and "body". The body
		// is JSON text of its own and is parsed a second time below.
		JSONArray received = new JSONArray(StubServer.received());
		// The loop walks backward, so when a path was requested more than once, the newest body is
		// the one returned.
		for (int i = received.length() - 1; i >= 0; i--) {
			if (received.getJSONObject(i).getString("path").equals(path))
				return new JSONObject(received.getJSONObject(i).getString("body"));
		}
		// Callers chain getJSONObject straight onto the result, so a path that was never requested
		// shows up as a NullPointerException.
		return null;
	}

	@Test
	public void failedUploadIsKeptAndSentLater() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Acceptance must be stored before startServices. ReminderTest shows that an out-of-date
		// acceptance makes startServices return false and queue no service.
		EulaUtils.storeTermsAcceptance(app);
		ServiceUtils.startServices(app, false);
		// The intent is the one startServices queued. create followed by startCommand(0, 1) runs
		// the lifecycle in Android's order, with flags 0 and startId 1.
		mService = Robolectric.buildService(WiseWiFiService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// This uses the service's own content manager, so it sees the rows the handler writes.
		WiseContentManager cm = mService.get().getContentManagerRef();
		// The payload string is built once and later compared verbatim, so the kept upload must
		// store it unchanged.
		String payload = new WiseNITSubmission().CreateHistoricalDataUsagePayload("4045550100", "02:1a:11:40:21:07",
				"RetryCafe", -60, 54, 1000L, 61000L, "2.5", 2, "aa:bb:cc:dd:ee:ff", 75f, 0, 0, -1, false, "unknown", "310150",
				mService.get());

		// the backend cannot be reached (nothing listens on port 1): the session is kept
		WiseHttpHandler.initWiseHttpHandler("http://127.0.0.1:1/WISE/RESTservices/", app.getString(R.string.nit_url),
				app.getString(R.string.wise_version_no));
		// join blocks until the handler's thread ends, so the next assertion needs no polling.
		new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_HISTORICAL_DETAIL, 0, payload).join();
		// Index 0 assumes the list held nothing before this failure.
		assertEquals(payload, cm.getFailedUsageUploadList().get(0).getFailedUsageUpload());

		// reachable again: the kept session is sent and removed
		WiseHttpHandler.initWiseHttpHandler(app.getString(R.string.submit_url), app.getString(R.string.nit_url),
				app.getString(R.string.wise_version_no));
		// The FROM_DB task is given a null body; it sends what the database kept.
		new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_HISTORICAL_DETAIL_FROM_DB, 0, null).join();
		assertEquals("RetryCafe", lastBody("/WISE/RESTservices/historical/update/dataUsage").getJSONObject("WISE")
				.getJSONObject("Table_Historical_Data_Usage").getString("SSID"));
		// Both null and an empty list count as nothing left.
		assertTrue(cm.getFailedUsageUploadList() == null || cm.getFailedUsageUploadList().isEmpty());
	}

	@Test
	public void wifiSessionIsRecordedStoredAndUploaded() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		// The upload's MSISDN and the plan query below are both checked against this number.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("4045550100");
		// The counter starts at 1,000,000 bytes. The first record call reads it as a baseline, so
		// only growth after that call is counted.
		ShadowTrafficStats.setTotalRxBytes(1000000);
		AppStart.joinWifi(app, "MainStreetCafe", "02:1a:11:40:21:01");
		EulaUtils.storeTermsAcceptance(app);
		ServiceUtils.startServices(app, false);
		mService = Robolectric.buildService(WiseWiFiService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		final WiseWiFiService service = mService.get();
		service.recordDataUsageAsNeeded();

		// 3 MB over the first hotspot, then the device moves to another one
		ShadowTrafficStats.setTotalRxBytes(1000000 + 3 * 1048576);
		// The growth is 3 × 1,048,576 = 3,145,728 bytes, which is exactly 3.0 MB, hence the >=
		// 3.0f check below.
		service.recordDataUsageAsNeeded();
		// The service's threads and the main looper run for 5.5 s before the next reading.
		AppStart.runFor(5500);
		service.recordDataUsageAsNeeded();
		assertTrue(DataUsageRecorder.getCumulativeWifiDataUsage() >= 3.0f);
		assertEquals(DataUsageRecorder.getCumulativeWifiDataUsage(),
				service.getSharedPreferences("SETTINGS_VALUES", 0).getFloat("DataUsage", 0), 0.001);
		// a speed test on this hotspot, marked by its BSSID as WiseSpeedTestState does: its 4 MB are not counted
		float beforeSpeedTest = DataUsageRecorder.getCumulativeWifiDataUsage();
		((WiseApplicationClass) app).addToSpeedTestRunList("02:1a:11:40:21:01", true);
		// This adds 4 × 1,048,576 bytes on a BSSID that is on the speed-test list, so the total
		// must stay at beforeSpeedTest.
		ShadowTrafficStats.setTotalRxBytes(1000000 + 7 * 1048576);
		service.recordDataUsageAsNeeded();
		AppStart.runFor(5500);
		service.recordDataUsageAsNeeded();
		assertEquals(beforeSpeedTest, DataUsageRecorder.getCumulativeWifiDataUsage(), 0.001);
		AppStart.joinWifi(app, "CityLibrary", "02:1a:11:40:21:02");
		// recordDataUsageAsNeeded is called again on every poll until StubServer has a request
		// whose text contains the upload path, for up to 15 s.
		assertTrue(AppStart.runUntil(() -> {
			service.recordDataUsageAsNeeded();
			return StubServer.received().contains("historical/update/dataUsage");
		}, 15000));

		JSONObject usage = lastBody("/WISE/RESTservices/historical/update/dataUsage").getJSONObject("WISE")
				.getJSONObject("Table_Historical_Data_Usage");
		// The MAC_Address and SSID are those of the hotspot the device left (MainStreetCafe), not
		// CityLibrary.
		assertEquals("02:1a:11:40:21:01", usage.getString("MAC_Address"));
		assertEquals("MainStreetCafe", usage.getString("SSID"));
		assertEquals("4045550100", usage.getString("MSISDN"));
		assertTrue(Double.parseDouble(usage.getString("DataUsage")) >= 3.0);
		// the gateway's answer for this MSISDN (stubs/data/plans.json): 5120 MB, the cycle date sent as BillingDate
		assertTrue(StubServer.received().contains("customerTelephoneNumber=4045550100"));
		assertEquals(5120f, WiseHttpDataUsageHandler.getDataAvail(), 0.001);
		// The same cycle end date must reach the upload's BillingDate and the application object.
		assertEquals(WiseHttpDataUsageHandler.getCycleEndDate(), usage.getString("BillingDate"));
		assertEquals(WiseHttpDataUsageHandler.getCycleEndDate(), ((WiseApplicationClass) app).getCycleEndDate());

		// then on mobile data only: 2 MB over the cellular counters
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi disconnected and mobile connected, the following readings go to the cellular
		// total.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ShadowTrafficStats.setMobileRxBytes(1000000);
		// Two calls at 1,000,000 bytes set the mobile baseline before the counter moves.
		service.recordDataUsageAsNeeded();
		service.recordDataUsageAsNeeded();
		// The counter gains 2 × 1,048,576 = 2,097,152 bytes, which is 2.0 MB.
		ShadowTrafficStats.setMobileRxBytes(1000000 + 2 * 1048576);
		service.recordDataUsageAsNeeded();
		assertTrue(DataUsageRecorder.getCumulativeCellularDataUsage() >= 2.0f);
		assertEquals(DataUsageRecorder.getCumulativeCellularDataUsage(),
				service.getSharedPreferences("SETTINGS_VALUES", 0).getFloat("DataUsageNonWifi", 0), 0.001);
		// 1,200 MB between two scans are counted as well
		float beforeLarge = DataUsageRecorder.getCumulativeCellularDataUsage();
		// 1000000 + 1202 × 1048576 = 1,261,388,352, which still fits in an int. It is 1200 MB
		// above the previous 2 MB reading.
		ShadowTrafficStats.setMobileRxBytes(1000000 + 1202 * 1048576);
		service.recordDataUsageAsNeeded();
		assertTrue(DataUsageRecorder.getCumulativeCellularDataUsage() >= beforeLarge + 1200f);

		// each cycle end clears the recorded use, the second one too
		((WiseApplicationClass) app).setCycleEndDate("2000-01-01");
		// With a cycle end date in the past, a reset runs first so the loop starts from a settled
		// state.
		DataUsageRecorder.resetDataUsageAtEndOFCycle();
		for (float used : new float[] { 5f, 7f }) {
			((WiseApplicationClass) app).setCycleEndDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			DataUsageRecorder.setCumulativeWifiDataUsage(used);
			DataUsageRecorder.resetDataUsageAtEndOFCycle();
			assertEquals(0f, DataUsageRecorder.getCumulativeWifiDataUsage(), 0);
			// A reset right after clearing precedes the second pass, which checks with 7 MB that
			// the next cycle end clears again.
			DataUsageRecorder.resetDataUsageAtEndOFCycle();
		}
	}
}
