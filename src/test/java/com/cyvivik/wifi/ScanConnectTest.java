package com.cyvivik.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.InitialDataCache;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.wisestates.WiseDownloadInitiallDataState;
import com.cyvivik.wifi.wisestates.WiseSleepState;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

/**
 * Scan and choose, then connect: the service as ServiceUtils starts it, scanning what the host's Wi-Fi sees.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanConnectTest {

	static final String OPEN = "[ESS]";
	static final String WPA2 = "[WPA2-PSK-CCMP][ESS]";

	private final WiseApplicationClass app = (WiseApplicationClass) RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private ServiceController<WiseWiFiService> service;

	@After
	public void tearDown() {
		if (WiseWiFiService.getWiseService() != null)
			service.destroy();
	}

	public static ScanResult ap(String ssid, String bssid, String capabilities, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = capabilities;
		r.level = level;
		r.frequency = 2437;
		return r;
	}

	/**
	 * The device after setup: the initial data the app cached from the stand-in server (its Sleep_Timer
	 * shortened to 3 s), data-saving level 2 as DataSaveScreen stores it, the EULA accepted; then
	 * ServiceUtils starts the service and it runs as Android runs it.
	 */
	static ServiceController<WiseWiFiService> startService(WiseApplicationClass app) throws Exception {
		StubServer.start();
		AppStart.host(app);
		try (InputStream in = new URL("http://127.0.0.1:" + StubServer.PORT
				+ "/WISE/RESTservices/content/list/initialData/?appName=aioSmartWifi&version=1").openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			InitialDataCache.from(app).storeResponse(json.replace("\"Sleep_Timer\": \"60\"", "\"Sleep_Timer\": \"3\""));
		}
		// a new Application per test: drop the cache the state kept (static) from an earlier test's Application
		Field cache = WiseDownloadInitiallDataState.class.getDeclaredField("initialDataCache");
		cache.setAccessible(true);
		cache.set(null, null);
		contentManager(app).setConnectionLevel(2);
		EulaUtils.storeTermsAcceptance(app);
		assertTrue(ServiceUtils.startServices(app, false));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WiseWiFiService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(WiseWiFiService.class, started).create().startCommand(0, 1);
	}

	static WiseContentManager contentManager(Context context) {
		WiseContentManager cm = new WiseContentManager();
		cm.init(context);
		return cm;
	}

	static List<String> ssids(List<ScanResults> list) {
		List<String> ssids = new ArrayList<String>();
		for (ScanResults hs : list)
			ssids.add(hs.SSID);
		return ssids;
	}

	private WifiConfiguration configured(String ssid) {
		for (WifiConfiguration conf : wifi.getConfiguredNetworks()) {
			if (conf.SSID.equals("\"" + ssid + "\""))
				return conf;
		}
		return null;
	}

	/** Data-saving level 1: an open hotspot without a trusted word is passed over for one that has it. */
	@Test
	public void levelOneJoinsOnlyATrustedOpenHotspot() throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(ap("CornerCafe", "02:00:00:00:aa:02", OPEN, -40),
				ap("HotelGuest", "02:00:00:00:aa:05", OPEN, -70)));
		service = startService(app);
		contentManager(app).setConnectionLevel(1);

		assertTrue(AppStart.runUntil(() -> "HotelGuest".equals(app.getConnectingSSID()), 40000));
		assertNull(configured("CornerCafe"));
	}

	/** Community setting 1 from the server's parameters: an open hotspot alone is kept as an opportunity, not joined. */
	@Test
	public void communitySettingOneRecordsALoneOpenHotspotAsAnOpportunity() throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(ap("CornerCafe", "02:00:00:00:aa:02", OPEN, -40)));
		service = startService(app);
		// the level, applied as initSettings applies it, while the first scan's sleep runs
		assertTrue(AppStart.runUntil(() -> service.get().getState() instanceof WiseSleepState, 20000));
		app.getParamInfo().setSettingsLevel("1");
		app.setWiseCommunitySetting(1);

		assertTrue(AppStart.runUntil(() -> contentManager(app).getOppurtunityRecord("02:00:00:00:aa:02") != null, 40000));
		assertNull(configured("CornerCafe"));
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			assertNotEquals(WiseWiFiService.stringconstants.EXCEPTION_RESTART_WISESERVICE, sent.getAction());
	}

	@Test
	public void joinsTheStrongestOpenHotspotAndShowsTheConnectedNotification() throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Neighbor", "02:00:00:00:aa:01", WPA2, -40),
				ap("CornerCafe", "02:00:00:00:aa:02", OPEN, -70), ap("CityLibrary", "02:00:00:00:aa:03", OPEN, -55)));
		service = startService(app);

		assertTrue(AppStart.runUntil(() -> "CityLibrary".equals(app.getConnectingSSID()), 30000));
		// A-list: the open hotspots, strongest first; the unknown secured one is left out
		assertEquals(Arrays.asList("CityLibrary", "CornerCafe"), ssids(app.getAList()));
		WifiConfiguration conf = configured("CityLibrary");
		assertTrue(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertNull(configured("CornerCafe"));

		// the host associates and tells the app, as Android does
		AppStart.joinWifi(app, "CityLibrary", "02:00:00:00:aa:03");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppStart.runUntil(() -> shadowOf(nm).getNotification(NotificationType.CONNECTED.getId()) != null, 15000));
		Notification connected = shadowOf(nm).getNotification(NotificationType.CONNECTED.getId());
		assertTrue(shadowOf(connected).getContentText().toString().contains("CityLibrary"));
		assertEquals("Connected to : CityLibrary", WiseWiFiService.getStatusMsg());
	}

	@Test
	public void skipsAHotspotOnTheDoNotConnectListAndJoinsTheNext() throws Exception {
		// FreePublicWiFi's MAC is on the server's do-not-connect list
		shadowOf(wifi).setScanResults(Arrays.asList(ap("FreePublicWiFi", "02:00:00:00:0d:01", OPEN, -40),
				ap("CornerCafe", "02:00:00:00:aa:02", OPEN, -70)));
		service = startService(app);

		assertTrue(AppStart.runUntil(() -> "CornerCafe".equals(app.getConnectingSSID()), 30000));
		assertNotNull(configured("CornerCafe"));
		assertNull(configured("FreePublicWiFi"));
	}

	@Test
	public void aSavedSecuredMySpotRanksFirstAndIsJoinedWithItsSavedConfiguration() throws Exception {
		// saved earlier through HomeSelect: the configured network and the My Hotspot row
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"HomeNet\"";
		home.preSharedKey = "\"secret123\"";
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int homeId = wifi.addNetwork(home);
		ScanResults spot = new ScanResults();
		spot.SSID = "HomeNet";
		spot.BSSID = "02:00:00:00:bb:01";
		spot.setCapabilities(WPA2);
		contentManager(app).InsertIntoMySpotTable(spot);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("CityLibrary", "02:00:00:00:aa:03", OPEN, -40),
				ap("HomeNet", "02:00:00:00:bb:01", WPA2, -85)));
		service = startService(app);

		assertTrue(AppStart.runUntil(() -> "Connecting to HomeNet".equals(WiseWiFiService.getStatusMsg()), 30000));
		assertEquals("HomeNet", app.getAList().get(0).SSID);
		assertEquals("L1", app.getAList().get(0).Community);
		assertEquals(homeId, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
		assertNull(configured("CityLibrary"));
	}

	@Test
	public void aSecuredCommunityHotspotIsJoinedWithThePasswordTheServerLists() throws Exception {
		StubServer.start();
		StubServer.reset(); // no portal left closed by an earlier test
		// on the cafe's open hotspot in LAC 4021 the service downloads the LAC's community list (stubs/data/hotspots.json)
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Collections.singletonList(
				CellInfoGsmBuilder.newBuilder().setRegistered(true)
						.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4021).setCid(31001).build()).build()));
		AppStart.joinWifi(app, "MainStreetCafe", "02:1a:11:40:21:01");
		service = startService(app);
		assertTrue(AppStart.runUntil(() -> contentManager(app).GetBSSIDMatchRecordComminityList("02:1a:11:40:21:03") != null, 30000));

		// the device leaves the cafe; the secured community hotspot is in range
		AppStart.joinWifi(app, "", null);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("HarborCoworking", "02:1a:11:40:21:03", WPA2, -50)));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppStart.runUntil(() -> configured("HarborCoworking") != null, 40000));
		assertEquals("\"harbor2024\"", configured("HarborCoworking").preSharedKey);
	}

	@Test
	public void rulesOpenVersusSecuredTrustedWordsAndDoNotConnectAgeing() throws Exception {
		wifi.setWifiEnabled(false);
		service = startService(app);
		wifi.setWifiEnabled(false);
		AppStart.runFor(500);
		WiseWiFiService s = service.get();

		assertTrue(s.isHSOpen(OPEN));
		assertFalse(s.isHSOpen(WPA2));
		assertFalse(s.isHSOpen("[WEP][ESS]"));
		ScanResults hs = new ScanResults();
		hs.SSID = "Cafe";
		hs.Capabilities = WPA2;
		assertTrue(s.connectToSecuredHS(hs, "pw123456"));
		assertEquals("\"pw123456\"", configured("Cafe").preSharedKey);
		assertTrue(configured("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		// trusted words from the server's initial data, matched anywhere in the SSID, any case
		assertTrue(s.isOHsTrustedKeyWordMatchFound("Lobby-ATTWIFI"));
		assertTrue(s.isPublicTrustedHSKeyWordMatchFound("citylibrary"));
		assertFalse(s.isPublicTrustedHSKeyWordMatchFound("HomeNet"));
		assertFalse(s.isOHsTrustedKeyWordMatchFound(null));

		// the temporary do-not-connect list keeps an entry for qosFailure minutes
		s.addToTempDoNotConnectList("02:00:00:00:cc:01", "Bad");
		s.addToTempDoNotConnectList(null, "NoMac");
		s.removeAgedTempDoNotConnectItems();
		assertTrue(s.isPartOfTempDoNotConnectList("02:00:00:00:cc:01"));
		Thread.sleep(5);
		app.getParamInfo().setQOSFailure(0);
		s.removeAgedTempDoNotConnectItems();
		assertFalse(s.isPartOfTempDoNotConnectList("02:00:00:00:cc:01"));
		assertTrue(s.isPartOfTempDoNotConnectList("02:00:00:00:0d:01")); // the server's list does not age
	}
}
