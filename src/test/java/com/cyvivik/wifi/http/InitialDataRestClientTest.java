/*
 * Runs InitialDataRestClient against a JDK HttpServer on a loopback port whose single handler
 * replies with whatever status and body the test last set. The get helper resets the result
 * fields, starts one request and waits until either callback fires, so each call fills exactly one
 * of mList or mError. One test walks through a success, a server error and a refused connection in
 * sequence, checking the cached response along the way.
 */
package com.cyvivik.wifi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.common.WiseTrustedHSWordInfo;
import com.cyvivik.wifi.utils.InitialDataCache;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One REST client round trip through the httphandler classes against a server made here. */
@RunWith(RobolectricTestRunner.class)
public class InitialDataRestClientTest {

	private static final String GOOD = "{\"initialData\":[{\"trustedHSWordList\":[{\"Trusted_word\":\"attwifi\"}]}]}";
	private HttpServer mServer;
	/**
	 * These are set on one thread and read on another (the test thread and the server's handler
	 * thread), hence volatile.
	 */
	private volatile int mStatus;
	private volatile String mBody;
	private volatile String mAppHeader;
	private List<? extends WisePojo> mList;
	private String mError;
	private boolean mDone;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/WISE/RESTservices/content/list/initialData/", exchange -> {
			mAppHeader = exchange.getRequestHeaders().getFirst("attEDSApplication");
			byte[] body = mBody.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 body, not the string length.
			exchange.sendResponseHeaders(mStatus, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/** One GET of the initial data from port; the callback arrives on the main looper. */
	private void get(int port) throws InterruptedException {
		mList = null;
		mError = null;
		mDone = false;
		new InitialDataRestClient("http://127.0.0.1:" + port + "/WISE/RESTservices/", new HttpResponseCallback() {
			@Override
			public void onSuccess(List<? extends WisePojo> list) {
				mList = list;
				mDone = true;
			}

			@Override
			public void onError(String msg) {
				mError = msg;
				mDone = true;
			}
		}).get();
		// Bounds the wait at 15 seconds, so a missing callback fails the test instead of hanging
		// it.
		assertTrue("no callback", AppStart.runUntil(() -> mDone, 15000));
	}

	@Test
	public void successIsParsedAndCachedJsonErrorAndRefusedReachOnError() throws Exception {
		InitialDataCache cache = InitialDataCache.from(RuntimeEnvironment.getApplication());
		int port = mServer.getAddress().getPort();
		mStatus = 200;
		mBody = GOOD;
		get(port);
		assertNull(mError);
		// The client's application header, captured by the handler on the success request.
		assertEquals("aioSmartWifi", mAppHeader);
		assertEquals("attwifi", ((WiseTrustedHSWordInfo) mList.get(0)).getTrustedWord());
		assertEquals(GOOD, cache.getResponse());

		mStatus = 500;
		mBody = "{\"errorMessage\":\"database down\"}";
		get(port);
		assertNull(mList);
		// The error message carries the HTTP status.
		assertTrue(mError, mError.contains("500"));

		int closedPort;
		// Binding and then closing a socket leaves a port that nothing listens on, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		get(closedPort);
		assertNull(mList);
		assertTrue(mError, mError.contains("refused"));
		// a failed download leaves the last good response in the cache
		assertEquals(GOOD, cache.getResponse());
	}
}
