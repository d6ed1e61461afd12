package com.cyvivik.wifi.wisestates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A closed captive portal is detected and logged into on each path the click-through data selects. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

	private ServiceController<WiseWiFiService> mService;
	private Application mApp;
	private WiseApplicationClass mAppCls;

	@Before
	public void setUp() throws Exception {
		// The click-through lists are statics: clear what an earlier test of this JVM loaded.
		for (String name : new String[] {"allAutoLoginHotspots", "allAutoLoginSsids"}) {
			Field field = ClickThroughDataUtility.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.endsWith("Ssids") ? Collections.emptySet() : Collections.emptyList());
		}
		StubServer.start();
		StubServer.reset();
		// The click-through data of an earlier session: the cache the service loads at its start.
		ClickThroughDataUtility.getJson(true);
		mApp = RuntimeEnvironment.getApplication();
		mAppCls = (WiseApplicationClass) mApp;
		AppStart.host(mApp);
		WiseSharedPrefUtils.setConnectionLevel(mApp, 1); // the data-saving level the user chose in setup (DataSaveScreen)
	}

	@After
	public void stop() {
		if (mService != null)
			mService.destroy();
	}

	/** The device is on ssid behind the closed portal; the service starts; the login must open it. */
	private void logsIn(String portal, String ssid, String bssid) throws Exception {
		StubServer.setPortal(portal, true);
		AppStart.joinWifi(mApp, ssid, bssid);
		mService = InternetCheckTest.startService(mApp);

		boolean passed = AppStart.runUntil(() -> mAppCls.getDelaySpeedTestList().containsKey(bssid), 30000);
		assertTrue(mService.get().getState() + " " + mService.get().getPrevState() + " " + mAppCls.getConnectedSSID() + " "
				+ StubServer.received().replaceAll("(?s)\"headers\": \\{.*?\\}", ""), passed);
		assertEquals(6, mAppCls.getClickThroughInfo());
		assertTrue(InternetCheckTest.count("/portal/" + portal + "/login") >= 1);
		assertFalse(mService.get().isPartOfTempDoNotConnectList(bssid));
	}

	@Test
	public void dbScriptFromLocationHeaderLogsIntoAttwifi() throws Exception {
		logsIn("attwifi", "attwifi", "02:1a:11:40:22:01");
		// its checks leave the app's other connections following redirects
		assertTrue(HttpURLConnection.getFollowRedirects());
	}

	@Test
	public void dbScriptFromPageLogsIntoLibrary() throws Exception {
		logsIn("library", "CityLibrary", "02:1a:11:40:21:02");
	}

	@Test
	public void autoLoginDDLogsIntoDD() throws Exception {
		logsIn("dd", "DDGuestWifi", "02:1a:11:40:23:01");
	}

	/** Robolectric's WebView loads no page and runs no script: the JS login is tried once, then the app gives up. */
	@Test
	public void jsAutoLoginIsTriedOnceForCafe() throws Exception {
		StubServer.setPortal("cafe", true);
		AppStart.joinWifi(mApp, "CafeGuest", "02:1a:11:40:24:01");
		mService = InternetCheckTest.startService(mApp);

		assertTrue(AppStart.runUntil(() -> WiseStillConnectedState.class.equals(mService.get().getPrevState()), 30000));
		assertEquals(2, InternetCheckTest.count("/check/cafe"));
		assertEquals(0, InternetCheckTest.count("/portal/cafe/login"));
		assertFalse(mAppCls.getDelaySpeedTestList().containsKey("02:1a:11:40:24:01"));
	}

	@Test
	public void refusingPortalIsPutOnDoNotConnectListAndLeft() throws Exception {
		String bssid = "02:1a:11:40:25:01";
		StubServer.setPortal("coffee", true);
		AppStart.joinWifi(mApp, "CoffeeGuest", bssid);
		mAppCls.setConnectingSSID("CoffeeGuest"); // the hotspot the app joined
		mService = InternetCheckTest.startService(mApp);

		boolean listed = AppStart.runUntil(() -> mService.get().isPartOfTempDoNotConnectList(bssid), 30000);
		assertTrue(mService.get().getState() + " " + mService.get().getPrevState() + " " + mAppCls.getConnectedSSID() + " "
				+ StubServer.received().replaceAll("(?s)\"headers\": \\{.*?\\}", ""), listed);
		assertTrue(mService.get().getState() instanceof WiseSleepState);
		assertFalse(mAppCls.getDelaySpeedTestList().containsKey(bssid));
		assertEquals(1, InternetCheckTest.count("/portal/coffee/start"));
		assertEquals(0, InternetCheckTest.count("/portal/coffee/login"));
	}
}
