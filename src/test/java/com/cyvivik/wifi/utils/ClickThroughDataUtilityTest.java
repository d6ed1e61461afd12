/*
 * Downloads the click-through data from StubServer with getJson(true) and checks the parsed
 * result. It checks the exact set of four auto-login SSIDs, the login method and test URL of one
 * hotspot, and the script hotspots in order with their steps. It also checks that the data lands
 * in the InitialDataCache named CLICK_THROUGH_DATA_CACHE.
 */
package com.cyvivik.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.model.AutoLoginHotspot;
import com.cyvivik.wifi.model.ClickThroughHotspot;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The click-through data from click_through_data_url, parsed into the hotspots Autologin and the states read. */
@RunWith(RobolectricTestRunner.class)
public class ClickThroughDataUtilityTest {

	@Test
	public void downloadedDataBecomesAutoLoginHotspotsAndScripts() {
		StubServer.start();
		ClickThroughDataUtility.getJson(true);

		assertEquals(new HashSet<String>(Arrays.asList("attwifi", "CityLibrary", "DDGuestWifi", "CafeGuest")),
				ClickThroughDataUtility.getAllAutoLoginSsids());
		// If no hotspot named DDGuestWifi is found, dd stays null and the next assert throws a
		// NullPointerException instead of failing an assertion.
		AutoLoginHotspot dd = null;
		for (AutoLoginHotspot hotspot : ClickThroughDataUtility.getAllAutoLoginHotspots()) {
			if (hotspot.getSsid().equals("DDGuestWifi")) {
				dd = hotspot;
			}
		}
		assertEquals("2", dd.getLoginMethod());
		assertEquals("http://127.0.0.1:18089/check/dd", dd.getTestUrl());

		// Order matters here: the first script hotspot must be attwifi with two steps.
		List<ClickThroughHotspot> scripts = ClickThroughDataUtility.getDbScriptHotspots();
		assertEquals(2, scripts.size());
		assertEquals("attwifi", scripts.get(0).getSsid());
		assertEquals(2, scripts.get(0).getSteps().size());
		assertTrue(new InitialDataCache(RuntimeEnvironment.getApplication(), "CLICK_THROUGH_DATA_CACHE")
				.isCachedDataAvailable());
	}
}
