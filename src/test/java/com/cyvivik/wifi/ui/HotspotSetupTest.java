/*
 * Walks the hotspot setup screen, HomeSelect, against a running service and a scripted scan of
 * three access points: one open and two WPA2. Every test starts with the terms accepted and
 * welcome step 1 stored. startServiceAndScan starts the stub server and the service, then
 * homeSelect opens the screen, and pick clicks a row to get its dialog. joined replays the system
 * broadcasts a join sends, and the main looper is idled so the screen's timed checks fire. Results
 * are read from started intents, the stored hotspots and the configured networks.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.ScanConnectTest;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Pick a scanned hotspot, give its passphrase and label, connect and save it. */
@RunWith(RobolectricTestRunner.class)
public class HotspotSetupTest {

	private Application app;
	private WifiManager wifi;
	/**
	 * Set only by startServiceAndScan; tearDown destroys it when a test built one, and noneFound
	 * never does.
	 */
	private ServiceController<WiseWiFiService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		EulaUtils.storeTermsAcceptance(app);
		// Step 1 is the stored point from which the launch opens hotspot setup, as OnboardingTest
		// shows.
		WiseSharedPrefUtils.setWelcomeCheckpoint(app, 1);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * The service is built from the start intent that ServiceUtils.startServices queued, so that
	 * call must come first. The scan list is set last and is read once homeSelect broadcasts that
	 * results are ready.
	 */
	private void startServiceAndScan() throws Exception {
		StubServer.start();
		ServiceUtils.startServices(app, false);
		// create and startCommand(0, 1) run the service's creation and its start command with
		// flags 0 and start id 1.
		service = Robolectric.buildService(WiseWiFiService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Three results: an open network and two WPA2-PSK ones, with HomeNet the strongest at -40.
		shadowOf(wifi).setScanResults(Arrays.asList(ScanConnectTest.ap("CafeOpen", "00:11:22:33:44:03", "[ESS]", -70),
				ScanConnectTest.ap("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -40),
				ScanConnectTest.ap("Neighbour", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -60)));
	}

	private HomeSelect homeSelect() throws Exception {
		// hotspotSetupDestination names the screen that setup leads to next; failedJoin sees it
		// carried into the retry intent.
		HomeSelect screen = OnboardingTest.start(HomeSelect.class,
				new Intent(app, HomeSelect.class).putExtra("hotspotSetupDestination", DataSaveScreen.class));
		// The broadcast tells the screen and the service that the scan list set above can be read.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		AppStart.runFor(2000);
		// the screen polls the scan list every second of the main looper's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	/**
	 * Rows are matched by SSID, so the test does not depend on how the screen orders them. An SSID
	 * that is not listed ends in an AssertionError.
	 */
	private static Dialog pick(HomeSelect screen, String ssid) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ssid.equals(((ScanResults) list.getAdapter().getItem(i)).getSSID())) {
				// The row's own view is passed as the clicked view, and both position and id are
				// set to i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError(ssid + " not listed");
	}

	/** The host reports the join of ssid (empty: the join failed), as Android does. */
	private void joined(String ssid, String bssid) {
		// The join is made first so that getActiveNetworkInfo reflects it. Then the network-state
		// broadcast carrying that info is sent, followed by the connectivity broadcast.
		AppStart.joinWifi(app, ssid, bssid);
		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Several hotspots listed; an empty passphrase is refused; the secured one joins and is saved as Work. */
	@Test
	public void pickAndSaveHotspot() throws Exception {
		startServiceAndScan();
		HomeSelect screen = homeSelect();
		// All three scanned hotspots are listed, the open one included.
		assertEquals(3, screen.getListView().getAdapter().getCount());

		Dialog dialog = pick(screen, "HomeNet");
		dialog.findViewById(R.id.radioWork).performClick();
		// The first Connect with no passphrase is refused: the dialog stays open and no screen
		// starts.
		OnboardingTest.click(dialog, R.id.connectButton);
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		((EditText) dialog.findViewById(R.id.passphraseText)).setText("secret123");
		OnboardingTest.click(dialog, R.id.connectButton);
		// With a passphrase entered, Connect closes the dialog before the join is reported.
		assertFalse(dialog.isShowing());
		joined("HomeNet", "00:11:22:33:44:01");
		AppStart.runFor(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent saved = shadowOf(app).getNextStartedActivity();
		assertEquals(ConnectionSaved.class.getName(), saved.getComponent().getClassName());
		assertEquals("HomeNet", saved.getStringExtra("ssid"));
		// The label travels as the enum name string, so WORK arrives as "WORK".
		assertEquals("WORK", saved.getStringExtra("hotspotLabel"));
		// A new manager reads the same stored rows the setup wrote.
		WiseContentManager content = new WiseContentManager();
		content.init(app);
		MyHotSpot stored = content.getAllMyHotSpots().get(0);
		assertEquals("HomeNet", stored.getSsid());
		assertEquals(HotspotLabel.WORK, stored.getHotspotLabel());
		assertNotNull(stored.getPassword());

		ConnectionSaved confirm = OnboardingTest.start(ConnectionSaved.class, saved);
		confirm.findViewById(R.id.connectionSavedNextButton).performClick();
		// Next moves the checkpoint from 1 to 2 and opens DataSaveScreen, the destination given
		// when HomeSelect opened.
		assertEquals(2, WiseSharedPrefUtils.getWelcomeCheckpoint(app));
		assertEquals(DataSaveScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// saved again while joined to it: no passphrase is asked, and the stored one stays
		OnboardingTest.click(pick(homeSelect(), "HomeNet"), R.id.connectButton);
		assertEquals(ConnectionSaved.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The second save keeps the passphrase stored by the first.
		assertEquals(stored.getPassword(), content.getAllMyHotSpots().get(0).getPassword());
	}

	/**
	 * Hotspot setup failure: a wrong passphrase never connects -> ConnectionError, and the network the screen added is
	 * forgotten while the phone's others stay; try again -> HomeSelect; skip -> DataSaveScreen.
	 */
	@Test
	public void failedJoin() throws Exception {
		// A network the phone already had, added before setup, must survive the cleanup after the
		// failed join.
		WifiConfiguration own = new WifiConfiguration();
		own.SSID = "\"OfficeNet\"";
		wifi.addNetwork(own);
		startServiceAndScan();
		HomeSelect screen = homeSelect();
		Dialog dialog = pick(screen, "Neighbour");
		((EditText) dialog.findViewById(R.id.passphraseText)).setText("wrongpass");
		OnboardingTest.click(dialog, R.id.connectButton);
		// Two networks are configured now: OfficeNet plus the one the screen added for Neighbour.
		assertEquals(2, wifi.getConfiguredNetworks().size());
		// An empty SSID and a null BSSID report the join as failed, as joined's comment describes.
		joined("", null);
		AppStart.runFor(500);
		// The looper is moved on 31 seconds so that the screen's timed wait for the join runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

		Intent error = shadowOf(app).getNextStartedActivity();
		assertEquals(ConnectionError.class.getName(), error.getComponent().getClassName());
		assertEquals("Neighbour", error.getStringExtra("ssid"));
		// Only OfficeNet remains, so just the network the screen added was forgotten.
		assertEquals(1, wifi.getConfiguredNetworks().size());
		assertEquals("\"OfficeNet\"", wifi.getConfiguredNetworks().get(0).SSID);
		WiseContentManager content = new WiseContentManager();
		content.init(app);
		// A failed join stores no hotspot.
		assertTrue(content.getAllMyHotSpots().isEmpty());

		// Each button is tried on a newly built ConnectionError from the same intent.
		OnboardingTest.start(ConnectionError.class, error).findViewById(R.id.TryAgainButton).performClick();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSelect.class.getName(), again.getComponent().getClassName());
		// The retry keeps the destination the first HomeSelect was given.
		assertEquals(DataSaveScreen.class, again.getSerializableExtra("hotspotSetupDestination"));

		OnboardingTest.start(ConnectionError.class, error).findViewById(R.id.SkipThisButton).performClick();
		assertEquals(2, WiseSharedPrefUtils.getWelcomeCheckpoint(app));
		assertEquals(DataSaveScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Hotspot setup with none found: the scan stays empty until the poll gives up -> its dialog. */
	@Test
	public void noneFound() {
		HomeSelect screen = OnboardingTest.start(HomeSelect.class,
				new Intent(app, HomeSelect.class).putExtra("hotspotSetupDestination", DataSaveScreen.class));
		// No service runs and no scan list is set, so 16 seconds of polling find nothing and the
		// screen shows its no-hotspots text and dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(app.getString(R.string.home_select_no_hotspots_found),
				((TextView) screen.findViewById(R.id.scanningText)).getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		OnboardingTest.click(dialog, R.id.okButton);
		assertFalse(dialog.isShowing());
		// Dismissing the dialog leaves the list empty.
		assertEquals(0, screen.getListView().getAdapter().getCount());
	}
}
