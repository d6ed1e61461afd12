/*
 * Exercises the NDT service built from R.raw.ndt against StubServer in three ways: a blocking
 * performTest with the configured server, a blocking performTest given an explicit URL, and
 * startTest with a listener. Each run's latency, downlink and uplink results go to assertMeasured,
 * which checks them against the requests StubServer recorded during that run. setUp starts and
 * resets StubServer before every test, so the record holds only that test's requests.
 */
package com.att.ndt.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.att.ndt.androidclient.service.DataConnectionType;
import com.att.ndt.androidclient.service.INdtService;
import com.att.ndt.androidclient.service.NdtEventListener;
import com.att.ndt.androidclient.service.NdtServiceFactory;
import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NDT library run by a caller against the stand-in server's NDT paths (res/raw/ndt). */
@RunWith(RobolectricTestRunner.class)
public class NdtServiceTest {

	private Context mContext;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void performTestMeasuresWhatMoved() throws Exception {
		INdtService service = NdtServiceFactory.getInstance().createNdtService(mContext, R.raw.ndt);
		ThroughputTestResult result = service.performTest();
		service.deInit();
		assertMeasured(result.getHttpLatency(), result.getDownlinkThroughput(), result.getUplinkThroughput());
	}

	/** A caller's server URL that ends in a slash names the same server, port and context. */
	@Test
	public void performTestTakesAServerUrlEndingInASlash() throws Exception {
		INdtService service = NdtServiceFactory.getInstance().createNdtService(mContext, R.raw.ndt);
		// The URL is built from StubServer.PORT and ends in "/ndt/"; the checks pass only if the
		// service still reaches the /ndt/ping, DownloadTest and UploadTest paths that
		// assertMeasured counts.
		ThroughputTestResult result = service.performTest("http://127.0.0.1:" + StubServer.PORT + "/ndt/");
		service.deInit();
		assertMeasured(result.getHttpLatency(), result.getDownlinkThroughput(), result.getUplinkThroughput());
	}

	@Test
	public void startTestReportsToListener() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// Slots 0 to 2 hold the latency, downlink and uplink callbacks' values, and slot 3 holds
		// the final result, so the casts below depend on this order.
		final Object[] heard = new Object[4];
		INdtService service = NdtServiceFactory.getInstance().createNdtService(mContext, R.raw.ndt);
		service.setListener(new NdtEventListener() {
			public void testStarted(DataConnectionType type) {
			}
			public void testCompleted(ThroughputTestResult result) {
				heard[3] = result;
				// The latch is released only here, so the await below returns true only after the
				// final result is stored.
				done.countDown();
			}
			public void receivedServerIdentification(String serverID) {
			}
			public void latencyComputed(LatencyResult latency) {
				heard[0] = latency;
			}
			public void uplinkComputed(UplinkThroughput uplink) {
				heard[2] = uplink;
			}
			public void downlinkComputed(DownlinkThroughput downlink) {
				heard[1] = downlink;
			}
			public void currentUplinkThroughput(int bps, boolean isPeak) {
			}
			public void currentDownlinkThroughput(int bps, boolean isPeak) {
			}
			public void timeToFirstByteCalculated(int ms) {
			}
		});
		service.startTest();
		// Waits at most 60 seconds; a false return fails the test instead of hanging it.
		assertTrue("testCompleted heard", done.await(60, TimeUnit.SECONDS));
		service.deInit();
		assertMeasured((LatencyResult) heard[0], (DownlinkThroughput) heard[1], (UplinkThroughput) heard[2]);
		// The uplink reported through uplinkComputed must equal the one carried by the completed
		// result.
		assertEquals(heard[2], ((ThroughputTestResult) heard[3]).getUplinkThroughput());
	}

	/** Latency from the 5 pings; a downlink second no more than the bytes served; the uplink the stand-in's figure for the bytes it got. */
	static void assertMeasured(LatencyResult latency, DownlinkThroughput down, UplinkThroughput up) throws Exception {
		JSONArray received = new JSONArray(StubServer.received());
		int pings = 0, downloads = 0;
		long uploaded = 0;
		// The tally works as in SpeedTestServiceTest: it counts ping and DownloadTest paths and
		// sums the leading number of UploadTest bodies ending in " bytes".
		for (int i = 0; i < received.length(); i++) {
			JSONObject r = received.getJSONObject(i);
			String path = r.getString("path");
			pings += path.equals("/ndt/ping") ? 1 : 0;
			downloads += path.equals("/ndt/DownloadTest") ? 1 : 0;
			if (path.equals("/ndt/UploadTest") && r.getString("body").endsWith(" bytes")) {
				uploaded += Long.parseLong(r.getString("body").split(" ")[0]);
			}
		}
		// Exactly five pings must reach StubServer, one more or fewer fails.
		assertEquals(5, pings);
		assertTrue(latency.getAverageLatencyMs() >= 3 && latency.getMinimumLatencyMs() <= latency.getMaximumLatencyMs());
		// The truncated mean must lie between zero and the peak, and the peak may not exceed
		// 262144 per DownloadTest request; four requests allow at most 1048576.
		assertTrue(down.getTruncatedMean() > 0 && down.getTruncatedMean() <= down.getPeak()
				&& down.getPeak() <= downloads * 262144L);
		assertTrue(down.getAverage() > 0 && down.getTotalBytesTransferred() > 0);
		// The uplink peak is bounded by the total bytes the UploadTest bodies reported, and the
		// truncated mean by the peak.
		assertTrue(up.getTruncatedMean() > 0 && up.getTruncatedMean() <= up.getPeak() && up.getPeak() <= uploaded);
	}
}
