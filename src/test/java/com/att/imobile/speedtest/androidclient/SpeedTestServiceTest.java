/*
 * Runs the speed test service built from the R.raw.speedtest configuration against StubServer,
 * then checks its result against the requests StubServer recorded. The recorded requests are
 * tallied by path: ping calls, DownloadTest calls, and the byte counts given in UploadTest bodies.
 */
package com.att.imobile.speedtest.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.att.imobile.speedtest.androidclient.service.ISpeedTestService;
import com.att.imobile.speedtest.androidclient.service.SpeedTestResult;
import com.att.imobile.speedtest.androidclient.service.SpeedTestServiceFactory;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The com.att.imobile speed test run by a caller, as in the README, against the stand-in (res/raw/speedtest). */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestServiceTest {

	@Test
	public void performTestMeasuresWhatMoved() throws Exception {
		StubServer.start();
		// Reset comes after start so that the tallies below count only this run's requests.
		StubServer.reset();
		ISpeedTestService service = SpeedTestServiceFactory.getInstance()
				.createSpeedTestService(RuntimeEnvironment.getApplication(), R.raw.speedtest);
		SpeedTestResult result = service.performTest();
		service.deInit();

		JSONArray received = new JSONArray(StubServer.received());
		int pings = 0, downloads = 0;
		long uploaded = 0;
		for (int i = 0; i < received.length(); i++) {
			JSONObject r = received.getJSONObject(i);
			String path = r.getString("path");
			pings += path.equals("/ndt/ping") ? 1 : 0;
			downloads += path.equals("/ndt/DownloadTest") ? 1 : 0;
			// Only UploadTest bodies that end in " bytes" count, and the number before the first
			// space is added; "65536 bytes" adds 65536.
			if (path.equals("/ndt/UploadTest") && r.getString("body").endsWith(" bytes")) {
				uploaded += Long.parseLong(r.getString("body").split(" ")[0]);
			}
		}
		// This service sends exactly one ping, where the NDT test expects five.
		assertEquals(1, pings);
		assertTrue(result.getLatencyTimeInMs() >= 3);
		// Peak download is capped at 262144 per DownloadTest request, so three requests allow at
		// most 786432.
		assertTrue(result.getDownloadBytesPerSecond() > 0 && result.getPeakDownloadBytesPerSecond() <= downloads * 262144.0);
		// The peak upload rate may not exceed the total bytes the UploadTest bodies reported.
		assertTrue(result.getUploadBytesPerSecond() > 0 && result.getPeakUploadBytesPerSecond() <= uploaded);
	}
}
