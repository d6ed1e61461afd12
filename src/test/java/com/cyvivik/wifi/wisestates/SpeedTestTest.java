/*
 * Starts WiseWiFiService on an open network and waits until the speed test result map holds the
 * BSSID, then checks the stored ThroughputTestResult against the requests StubServer recorded. The
 * checks cover ping count, latency, download peak against the download requests made, and upload.
 */
package com.cyvivik.wifi.wisestates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** From the service's start on an open network, WiseSpeedTestState runs com.att.ndt against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

	/**
	 * ServerUpdateTest joins this same BSSID and reuses its speed test result.
	 */
	static final String BSSID = "02:1a:11:40:21:01";
	private ServiceController<WiseWiFiService> mService;

	/** The requests the stand-in received for path (method and path, e.g. "GET /ndt/ping"). */
	static int count(String methodPath) throws Exception {
		JSONArray received = new JSONArray(StubServer.received());
		int n = 0;
		for (int i = 0; i < received.length(); i++) {
			// Each record whose "METHOD path" string matches exactly adds one.
			n += methodPath.equals(received.getJSONObject(i).getString("method") + " "
					+ received.getJSONObject(i).getString("path")) ? 1 : 0;
		}
		return n;
	}

	@After
	public void stop() {
		if (mService != null)
			mService.destroy();
	}

	@Test
	public void speedTestResultIsKeptForTheBssid() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		WiseApplicationClass appCls = (WiseApplicationClass) app;
		AppStart.host(app);
		AppStart.joinWifi(app, "MainStreetCafe", BSSID);
		mService = InternetCheckTest.startService(app);

		assertTrue(AppStart.runUntil(() -> appCls.getSpeedTestResultsMap().containsKey(BSSID), 30000));
		ThroughputTestResult result = mService.get().getSpeedTestResultsObject(BSSID);
		assertEquals(5, count("GET /ndt/ping"));
		assertTrue(result.getHttpLatency().getAverageLatencyMs() >= 3);
		// The peak is bounded by the number of download requests times 262144, e.g. 4 requests
		// allow at most 1048576. The long literal keeps the product in long arithmetic.
		assertTrue(result.getDownlinkThroughput().getTruncatedMean() > 0
				&& result.getDownlinkThroughput().getPeak() <= count("GET /ndt/DownloadTest") * 262144L);
		assertTrue(count("POST /ndt/UploadTest") > 0 && result.getUplinkThroughput().getTruncatedMean() > 0);
		assertTrue(mService.get().isSpeedTestRunForBssid(BSSID));
	}
}
