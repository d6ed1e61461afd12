package com.cyvivik.wifi.wisestates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The internet check (ping test against nit_url) and the latency check, from the service's start. */
@RunWith(RobolectricTestRunner.class)
public class InternetCheckTest {

	private static final String BSSID = "02:1a:11:40:21:01";
	private ServiceController<WiseWiFiService> mService;

	/** The app's own start of the service: EULA accepted, then ServiceUtils; the started intent runs. */
	static ServiceController<WiseWiFiService> startService(Application app) {
		EulaUtils.storeTermsAcceptance(app);
		ServiceUtils.startServices(app, false);
		return Robolectric.buildService(WiseWiFiService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/** How many requests for path the stand-in received. */
	static int count(String path) {
		return StubServer.received().split("\"path\": \"" + path + "\"", -1).length - 1;
	}

	@After
	public void stop() {
		if (mService != null)
			mService.destroy();
	}

	@Test
	public void openNetworkPassesPingAndLatencyAndGoesOnToSpeedTest() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		WiseApplicationClass appCls = (WiseApplicationClass) app;
		AppStart.host(app);
		AppStart.joinWifi(app, "MainStreetCafe", BSSID);
		mService = startService(app);

		assertTrue(AppStart.runUntil(() -> appCls.getDelaySpeedTestList().containsKey(BSSID), 20000));
		assertEquals(1, appCls.getClickThroughInfo());
		assertEquals(1, count("/NDT/noop.html"));

		// The latency check of the same open network on its turn of the interval (the app joined it).
		WiseWiFiService service = mService.get();
		appCls.setConnectingSSID("MainStreetCafe");
		appCls.setConnectedSSID("MainStreetCafe");
		WiseLatencyCheckState.latencyInterval = appCls.getParamInfo().getLatencyIntervalCheck();
		service.setState(new WiseLatencyCheckState());
		service.StartWiseMainLoop();
		assertTrue(AppStart.runUntil(() -> count("/NDT/noop.html") == 2
				&& WiseStillConnectedState.class.equals(service.getPrevState()), 20000));
		assertEquals(0, WiseLatencyCheckState.latencyInterval);
	}
	/** On a secured network that the user joined, not the app, the data-use check goes on without a latency check. */
	@Test
	public void securedNetworkOfTheUserIsLeftToItself() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		WifiConfiguration own = new WifiConfiguration();
		own.SSID = "\"HomeNet\"";
		own.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(own);
		AppStart.joinWifi(app, "HomeNet", "02:00:00:00:bb:01");
		mService = startService(app);
		WiseWiFiService service = mService.get();
		((WiseApplicationClass) app).setConnectedSSID(null);
		service.setState(new WiseDataUsageCheckState());
		service.StartWiseMainLoop();
		AppStart.runFor(2000);
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			assertNotEquals(WiseWiFiService.stringconstants.EXCEPTION_RESTART_WISESERVICE, sent.getAction());
	}

	/** An auto-login hotspot is judged by its own test URL; a DD hotspot never passes, and its answer is kept. */
	@Test
	public void ddTestUrlAnsweringOneStillFailsThePing() throws Exception {
		StubServer.start();
		StubServer.reset();
		StubServer.setPortal("dd", false);
		Application app = RuntimeEnvironment.getApplication();
		WiseApplicationClass appCls = (WiseApplicationClass) app;
		AppStart.host(app);
		WiseSharedPrefUtils.setConnectionLevel(app, 1); // the data-saving level the user chose in setup
		AppStart.joinWifi(app, "DDGuestWifi", "02:1a:11:40:23:01");
		mService = startService(app);

		assertTrue(AppStart.runUntil(() -> WiseStillConnectedState.class.equals(mService.get().getPrevState()), 20000));
		assertEquals(0, count("/NDT/noop.html"));
		assertTrue(appCls.getClickThroughLoginHtmlForFeedback().getUrl().endsWith("/check/dd"));
		assertEquals("1\n", appCls.getClickThroughLoginHtmlForFeedback().getHtml());
		assertTrue(appCls.getDelaySpeedTestList().isEmpty());
	}
}
