/*
 * Starts WiseWiFiService the way the app does, through InternetCheckTest.startService. It then
 * polls the main loop until the initial data (do-not-connect list, trusted hotspot words,
 * parameters) and the click-through data are loaded. In the first test, an open network is joined:
 * both are downloaded from StubServer and the initial-data response is cached. In the second test
 * there is no network: a stored response fills the lists, while an unparseable one is cleared and
 * the res/ arrays are used, with no request made. setUp clears the state's static cache and resets
 * the stub before each test.
 */
package com.cyvivik.wifi.wisestates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.InitialDataCache;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The initial data and the click-through data, from the service's start. */
@RunWith(RobolectricTestRunner.class)
public class InitialDataTest {

	private ServiceController<WiseWiFiService> mService;
	private Application mApp;
	private WiseApplicationClass mAppCls;

	@Before
	public void setUp() throws Exception {
		// The state keeps its cache in a static made from the first Application; each test has its own.
		Field cache = WiseDownloadInitiallDataState.class.getDeclaredField("initialDataCache");
		cache.setAccessible(true);
		cache.set(null, null);
		StubServer.start();
		StubServer.reset();
		mApp = RuntimeEnvironment.getApplication();
		mAppCls = (WiseApplicationClass) mApp;
		AppStart.host(mApp);
	}

	@After
	public void stop() {
		// mService is null if the test failed before any service was started.
		if (mService != null)
			mService.destroy();
	}

	@Test
	public void listsArriveAndAreCachedAndClickThroughDataArrives() throws Exception {
		// On an open network the loop passes the ping, speed test and server update; from WiseDownloadL1L2State it downloads.
		AppStart.joinWifi(mApp, "MainStreetCafe", "02:1a:11:40:21:01");
		mService = InternetCheckTest.startService(mApp);

		// Polls for up to 60 s until all four conditions hold together. The count of 1 means the
		// click-through data was fetched exactly once.
		assertTrue(AppStart.runUntil(() -> mAppCls.getDoNotConnectList() != null
				&& InitialDataCache.from(mApp).isCachedDataAvailable()
				&& InternetCheckTest.count("/clickthrough/data.json") == 1
				&& ClickThroughDataUtility.getAllAutoLoginSsids().contains("CafeGuest"), 60000));
		// These values come from the data StubServer serves.
		assertEquals("02:00:00:00:0d:01", mAppCls.getDoNotConnectList().get(0).getMacAddress());
		assertEquals("attwifi", mAppCls.getTrustedHSWordList().get(0).getTrustedWord());
		assertEquals(5000, mAppCls.getParamInfo().getUrlPingLatency());
		assertTrue(InitialDataCache.from(mApp).getResponse().contains("FreePublicWiFi"));
		assertTrue(ClickThroughDataUtility.getAllAutoLoginSsids().contains("CafeGuest"));
		// The request log must contain the initial-data path and the text aioSmartWifi.
		String received = StubServer.received();
		assertTrue(received.contains("/WISE/RESTservices/content/list/initialData/"));
		assertTrue(received.contains("aioSmartWifi"));
	}

	@Test
	public void withoutADownloadTheCacheThenTheResArraysAreUsed() throws Exception {
		// No network: the stored response is used.
		InitialDataCache.from(mApp).storeResponse("{\"initialData\":[{\"trustedHSWordList\":[{\"Trusted_word\":\"CachedWord\"}]},"
				+ "{\"doNotConnectList\":[{\"SSID\":\"Bad\",\"MAC_Address\":\"02:00:00:00:0d:02\"}]}]}");
		// No wifi is joined here, so nothing can be downloaded and the stored response is the only
		// source.
		mService = InternetCheckTest.startService(mApp);
		assertTrue(AppStart.runUntil(() -> mAppCls.getTrustedHSWordList() != null, 5000));
		assertEquals("CachedWord", mAppCls.getTrustedHSWordList().get(0).getTrustedWord());
		assertEquals("02:00:00:00:0d:02", mAppCls.getDoNotConnectList().get(0).getMacAddress());
		// The first service is destroyed before the second start. mService is then reassigned, so
		// @After destroys the second one.
		mService.destroy();

		// An unreadable cache is cleared, and the res/ arrays fill the lists.
		InitialDataCache.from(mApp).storeResponse("not json");
		// Clearing the parameter list lets the wait below detect the second load, rather than the
		// list left over from the first.
		mAppCls.setParamList(null);
		mService = InternetCheckTest.startService(mApp);
		assertTrue(AppStart.runUntil(() -> mAppCls.getParamList() != null, 5000));
		assertEquals("LIBRARY", mAppCls.getTrustedHSWordList().get(0).getTrustedWord());
		assertTrue(mService.get().isPublicTrustedHSKeyWordMatchFound("CityGuest"));
		// The unparseable response has been removed from the cache, and no initial-data request
		// reached StubServer.
		assertEquals(null, InitialDataCache.from(mApp).getResponse());
		assertEquals(0, InternetCheckTest.count("/WISE/RESTservices/content/list/initialData/"));
	}
}
