/*
 * Runs WiseWiFiService on a joined hotspot until its speed test is recorded, then simulates a GPS
 * fix and checks what StubServer received: the wiseData post with cell, location and speed fields,
 * the click-through login upload, and the hotspot and ANDSF list queries keyed by the cell LAC.
 * Later steps force states directly with setState and StartWiseMainLoop to resend the update with
 * a timed-out latency, to repeat the community download in the same cell, and to move to a third
 * cell. Each step waits on a request count read before its state is started, so that read must
 * come first.
 */
package com.cyvivik.wifi.wisestates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.database.AsyncDataBaseHandler;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowScanResult;

/**
 * After the speed test the service reports the hotspot (speed, cell, location, fingerprint) and the recorded
 * click-through page to the stand-in, and loads the community and ANDSF lists of its LAC.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTest {

	private ServiceController<WiseWiFiService> mService;

	@After
	public void stop() {
		if (mService != null)
			mService.destroy();
	}

	/** The bodies the stand-in received for method and path, as JSON. */
	static JSONArray bodies(String methodPath) throws Exception {
		// StubServer.received() is parsed as a JSON array of request records and the matches are
		// kept in the order they arrived, so index 0 is the first matching request.
		JSONArray received = new JSONArray(StubServer.received()), out = new JSONArray();
		for (int i = 0; i < received.length(); i++) {
			JSONObject r = received.getJSONObject(i);
			// The key is the exact string "METHOD path". GET records give their query object; any
			// other method has its body parsed as JSON, which throws if the body is not a JSON
			// object.
			if (methodPath.equals(r.getString("method") + " " + r.getString("path")))
				out.put(r.getString("method").equals("GET") ? r.getJSONObject("query") : new JSONObject(r.getString("body")));
		}
		return out;
	}

	@Test
	public void wifiDetailsReachStandInAndCommunityListsComeBack() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		WiseApplicationClass appCls = (WiseApplicationClass) app;
		AppStart.host(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// One registered GSM cell with LAC 4021 and CID 31001; these numbers are what later appear
		// as Cell_LAC, cellLac and PrimaryCellid.
		shadowOf(tm).setAllCellInfo(Collections.singletonList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
				.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4021).setCid(31001).build())
				.setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-71).build()).build()));
		AppStart.joinWifi(app, "MainStreetCafe", SpeedTestTest.BSSID);
		// a portal page the click-through login recorded earlier on another hotspot
		new AsyncDataBaseHandler(app).insertIntoClickThroughLoginTable("{\"ssid\":\"attwifi\",\"macAddress\":"
				+ "\"02:1a:11:40:22:01\",\"pages\":[{\"number\":1,\"html\":\"<form>Accept the terms</form>\"}]}",
				"attwifi02:1a:11:40:22:01", "2026-12-17");
		// Running the looper for 500 ms gives the database handler's insert time to complete
		// before the service starts, so the click-through upload has a recorded page to send.
		AppStart.runFor(500);
		mService = InternetCheckTest.startService(app);

		String rest = "/WISE/RESTservices/";
		// the host's GPS fix while the service listens, before the speed test ends
		assertTrue(AppStart.runUntil(() -> appCls.getDelaySpeedTestList().containsKey(SpeedTestTest.BSSID), 20000));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.749);
		fix.setLongitude(-84.388);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The uploads and list downloads finish separately, so the wait covers all four results.
		// The community record for 02:1a:11:40:21:02 is the one later checked to be in community
		// L2.
		assertTrue(AppStart.runUntil(() -> appCls.getAndsfBssidListfLac() != null
				&& mService.get().getContentManagerRef().GetBSSIDMatchRecordComminityList("02:1a:11:40:21:02") != null
				&& StubServer.received().contains("wiseData") && StubServer.received().contains("clickThroughLoginInfo"), 40000));
		JSONObject ap = bodies("POST " + rest + "accessPoint/update/wiseData/").getJSONObject(0).getJSONObject("WISE");
		double down = mService.get().getSpeedTestResultsObject(SpeedTestTest.BSSID).getDownlinkThroughput().getTruncatedMean();
		assertEquals(SpeedTestTest.BSSID, ap.getJSONObject("Table_AP").getString("MAC_Address"));
		assertEquals("4021", ap.getJSONObject("Table_AP").getString("Cell_LAC"));
		assertEquals("33.749", ap.getJSONObject("Table_AP").getString("Latitude"));
		assertEquals("0.00", ap.getJSONObject("Table_AP").getString("Pct_Connection_Fail")); // no joins of it on record
		// The truncated mean is scaled by 8 / 1000 to get the reported speed, e.g. a mean of
		// 250000 must be reported as 2000, with 1 of tolerance.
		assertEquals(down * 8 / 1000, Double.parseDouble(ap.getJSONObject("Table_AP").getString("Avg_download_speed")), 1);
		assertEquals("31001", ap.getJSONArray("Table_AP_FP").getJSONObject(0).getString("PrimaryCellid"));
		assertEquals("4021", bodies("GET " + rest + "accessPoint/list/hotspots").getJSONObject(0).getString("cellLac"));
		assertEquals("L2", mService.get().getContentManagerRef().GetBSSIDMatchRecordComminityList("02:1a:11:40:21:02").Community);
		// The first-LAC ANDSF list holds only the tested BSSID.
		assertEquals(Collections.singletonList(SpeedTestTest.BSSID), appCls.getAndsfBssidListfLac());
		assertEquals("02:1a:11:40:22:01", bodies("POST " + rest + "autoLogin/update/clickThroughLoginInfo/").getJSONObject(0)
				.getJSONArray("hotspots").getJSONObject(0).getJSONObject("hotspot").getString("macAddress"));

		// a scan that holds an ANDSF hotspot of the LAC brings its full details
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("MainStreetCafe", SpeedTestTest.BSSID, "[ESS]", -50, 2437)));
		// The broadcast makes the service read the scan, and the list of the LAC it matches loads
		// its full details.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(AppStart.runUntil(() -> !appCls.getAndsfHsList().isEmpty(), 10000));
		assertEquals(4021, appCls.getAndsfHsList().get(0).getLAC());
		assertEquals("4021", bodies("GET " + rest + "andsf/list/fullDetails").getJSONObject(0).getString("cellLac"));

		// an HTTP latency test that timed out still leaves both speeds in kbps
		WiseWiFiService s = mService.get();
		s.getSpeedTestResultsObject(SpeedTestTest.BSSID).getHttpLatency().setAverageLatencyMs(-1);
		// The count is read before the rerun, so the wait sees a new post. Because bodies is
		// zero-based, index posts is exactly that new post.
		int posts = InternetCheckTest.count(rest + "accessPoint/update/wiseData/");
		s.setState(new WiseUpdateServerState());
		s.StartWiseMainLoop();
		assertTrue(AppStart.runUntil(() -> InternetCheckTest.count(rest + "accessPoint/update/wiseData/") > posts, 20000));
		assertEquals(down * 8 / 1000, Double.parseDouble(bodies("POST " + rest + "accessPoint/update/wiseData/")
				.getJSONObject(posts).getJSONObject("WISE").getJSONObject("Table_AP").getString("Avg_download_speed")), 1);

		// more passes in the same cell keep its community list
		for (int pass = 0; pass < 2; pass++) {
			// Each pass reads the list count first, so its wait passes only on that pass's own
			// request.
			int lists = InternetCheckTest.count(rest + "accessPoint/list/hotspots");
			s.setState(new WiseDownloadL1L2State());
			s.StartWiseMainLoop();
			assertTrue(AppStart.runUntil(() -> InternetCheckTest.count(rest + "accessPoint/list/hotspots") > lists, 10000));
			// The extra 1.5 s lets the pass handle the list it received before the next pass or
			// the assertions.
			AppStart.runFor(1500);
		}
		// After both passes the sLAC preference still reads 0, yet the community record still
		// resolves.
		assertEquals(0, app.getSharedPreferences("SETTINGS_VALUES", 0).getInt("sLAC", 0));
		assertNotNull(s.getContentManagerRef().GetBSSIDMatchRecordComminityList("02:1a:11:40:21:02"));

		// a third cell while both ANDSF slots are held shifts the slots and their lists
		app.getSharedPreferences("SETTINGS_VALUES", 0).edit().putInt("sLAC_ANDSF", 4099).commit();
		// Together with sLAC_ANDSF set to 4099, this fills the second ANDSF slot with a list that
		// is known in advance.
		appCls.setAndsfBssidListsLac(Collections.singletonList("02:00:00:00:99:01"));
		shadowOf(tm).setAllCellInfo(Collections.singletonList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
				.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4022).setCid(32001).build())
				.setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-71).build()).build()));
		// getCellSiteDetails reads the new cell, LAC 4022.
		s.getCellSiteDetails();
		assertTrue(AppStart.runUntil(() -> appCls.getAndsfBssidListsLac().contains("02:1a:11:40:22:01"), 10000));
		// The previous second-slot list and its LAC 4099 have moved to the first slot.
		assertEquals(Collections.singletonList("02:00:00:00:99:01"), appCls.getAndsfBssidListfLac());
		assertEquals(4099, app.getSharedPreferences("SETTINGS_VALUES", 0).getInt("fLAC_ANDSF", 0));
	}
}
