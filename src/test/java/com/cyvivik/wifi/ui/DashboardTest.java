/*
 * Drives the onboarding data-saving screen and the Startup dashboard through Robolectric, reusing
 * OnboardingTest's start and click helpers. setUp accepts the EULA and binds a WiseContentManager
 * whose connection level both tests read back after each click or drag. The dashboard test fakes a
 * connected Wi-Fi network and stored data-use totals, then starts the service against the local
 * test server. It destroys the service in a finally block, so a failed assertion does not leave it
 * running.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The data-saving choice and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private Application app;
	/**
	 * Shares the application's database with the screens, so a level they store is visible here.
	 */
	private WiseContentManager content = new WiseContentManager();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		content.init(app);
	}

	/** "A lot" stores level 2 and step 3; the overlay shows; review settings -> Startup, done -> home. */
	@Test
	public void dataSavingChoice() {
		// Checkpoint 2 puts onboarding at the data-saving step; making the choice moves it to 3.
		WiseSharedPrefUtils.setWelcomeCheckpoint(app, 2);
		DataSaveScreen dataSave = OnboardingTest.start(DataSaveScreen.class, new Intent(app, DataSaveScreen.class));
		dataSave.findViewById(R.id.aLotButton).performClick();
		assertEquals(2, content.getConnectionLevel());
		assertEquals(3, WiseSharedPrefUtils.getWelcomeCheckpoint(app));
		// The intent is kept so Congratulations can be built twice, once for each way out.
		Intent congratsIntent = shadowOf(app).getNextStartedActivity();

		CongratulationsScreen congrats = OnboardingTest.start(CongratulationsScreen.class, congratsIntent);
		Dialog overlay = ShadowDialog.getLatestDialog();
		// The overlay is dismissed first, as a user would, before review settings is pressed.
		OnboardingTest.click(overlay, R.id.okGotItButton);
		assertFalse(overlay.isShowing());
		congrats.findViewById(R.id.reviewMySettings).performClick();
		assertEquals(Startup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(congrats.isFinishing());

		OnboardingTest.start(CongratulationsScreen.class, congratsIntent).findViewById(R.id.IAmDone).performClick();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Wi-Fi share of data use, current SSID, the level slider 0/15/30 -> 0/1/2, Support and My Hotspots. */
	@Test
	public void dashboard() throws Exception {
		// Level 1 is expected to appear as slider position 15.
		content.setConnectionLevel(1);
		// data use the recorder stored earlier: 30 over Wi-Fi, 10 over the cell network
		app.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE).edit()
				.putFloat("DataUsage", 30f).putFloat("DataUsageNonWifi", 10f).commit();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		StubServer.start();
		ServiceUtils.startServices(app, false);
		ServiceController<WiseWiFiService> service = Robolectric.buildService(WiseWiFiService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		try {
			Startup startup = OnboardingTest.start(Startup.class, new Intent(app, Startup.class));
			// 30 of the 40 stored units went over Wi-Fi, so the tug-of-war bar reads 75.
			assertEquals(75, ((SeekBar) startup.findViewById(R.id.tugOfWar)).getProgress());
			assertEquals("Connected to: HomeNet", ((TextView) startup.findViewById(R.id.wifiConnectTitle)).getText().toString());
			SeekBar slider = (SeekBar) startup.findViewById(R.id.dataSeekBar);
			assertEquals(15, slider.getProgress());

			// a tap that leaves the thumb in place keeps the level
			int[][] drags = { { 15, 15, 1 }, { 5, 0, 0 }, { 20, 30, 2 }, { 20, 15, 1 } };
			for (int[] drag : drags) {
				slider.setProgress(drag[0]);
				// Only the stop-tracking callback is invoked, the point where the screen snaps the
				// thumb and stores the level.
				shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
				assertEquals(drag[1], slider.getProgress());
				assertEquals(drag[2], content.getConnectionLevel());
			}

			startup.findViewById(R.id.supportButton).performClick();
			assertEquals(SupportScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			startup.findViewById(R.id.myHotSpotsButton).performClick();
			Intent myHotspots = shadowOf(app).getNextStartedActivity();
			assertEquals(MyHotspots.class.getName(), myHotspots.getComponent().getClassName());
			// CLEAR_TOP closes the activities above an existing MyHotspots instead of stacking a
			// second one.
			assertTrue((myHotspots.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		} finally {
			// Runs whether or not an assertion failed, so the service's static instance does not
			// outlive this test.
			service.destroy();
		}
	}
}
