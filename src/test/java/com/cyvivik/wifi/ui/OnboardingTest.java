/*
 * Plays a new user's first run screen by screen: the splash launch against the stub server, the
 * EULA accept, decline and link paths, the tutorial, and the Wi-Fi prompt. setUp hosts the app
 * again before each test. launch builds the splash from the package's launcher intent and waits
 * past its delay, and the next started activity or service shows where each screen routed. start
 * and click are shared with the other screen tests. Stored terms acceptance and the welcome
 * checkpoint decide which branch a launch takes.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WatchDog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Launch, EULA accept and decline, tutorial, Wi-Fi prompt, as a new user walks them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
	}

	/**
	 * Waits 6000 ms after setup, so the splash's routing has run before the caller reads the next
	 * started activity.
	 */
	private SplashScreen launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		AppStart.runFor(6000);
		return splash;
	}

	/**
	 * Fails at once when the intent targets another class, so a wrong route shows up as a
	 * class-name mismatch rather than as a screen built from the wrong intent.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Asserts that the dialog is showing before pressing, so a click never lands on a dialog that
	 * is already closed.
	 */
	static void click(Dialog dialog, int id) {
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
	}

	/**
	 * Posts to the stub server's release endpoint with the given code and critical=1, and any
	 * status other than 200 fails the test. Callers reset the stub afterwards.
	 */
	private static void stubRelease(int code) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT
				+ "/_stub/release?code=" + code + "&critical=1").openConnection();
		conn.setRequestMethod("POST");
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}

	/** A new user's launch checks the version with the server and opens the EULA. */
	@Test
	public void launchOfNewUserOpensTerms() throws Exception {
		StubServer.start();
		StubServer.reset();
		SplashScreen splash = launch();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TermsAndCondition.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The launch sent an initialData request to the server.
		assertTrue(StubServer.received().contains("initialData"));
		assertFalse(EulaUtils.isLatestTermsAccepted(app));

		// closed during its wait (Back finishes it), the splash screen opens nothing after it
		Robolectric.buildActivity(SplashScreen.class, splash.getIntent()).setup().get().finish();
		AppStart.runFor(6000);
		// Another 6000 ms pass with no activity started by the finished splash.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Launch branches: forced update, another carrier's SIM, the stored setup step with services. */
	@Test
	public void launchUpdateOperatorAndStoredStep() throws Exception {
		StubServer.start();
		StubServer.reset();
		// With release code 2 marked critical, the launch shows the update dialog, and its button
		// opens the market page for the app's package.
		stubRelease(2);
		try {
			SplashScreen splash = launch();
			click(ShadowDialog.getLatestDialog(), R.id.updateVersionButton);
			Intent market = shadowOf(app).getNextStartedActivity();
			assertEquals("market://details?id=com.cyvivik.wifi", market.getDataString());
			assertTrue(splash.isFinishing());
		} finally {
			// Reset in finally, so the later launches here, and other tests, do not get the forced
			// update even if an assertion fails.
			StubServer.reset();
		}

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With this SIM operator set, the launch starts nothing and shows the restriction dialog,
		// and its OK finishes the splash.
		shadowOf(tm).setSimOperator("310410");
		SplashScreen restricted = launch();
		assertNull(shadowOf(app).getNextStartedActivity());
		click(ShadowDialog.getLatestDialog(), R.id.appRestrictionOkButton);
		assertTrue(restricted.isFinishing());

		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		WiseSharedPrefUtils.setWelcomeCheckpoint(app, 1);
		launch();
		Intent homeSelect = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSelect.class.getName(), homeSelect.getComponent().getClassName());
		assertEquals(DataSaveScreen.class, homeSelect.getSerializableExtra("hotspotSetupDestination"));
		// getNextStartedService returns them in start order: the main service, then the watchdog.
		assertEquals(WiseWiFiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(WatchDog.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Step 3 with Wi-Fi turned off sends the launch to WiFiSettings.
		WiseSharedPrefUtils.setWelcomeCheckpoint(app, 3);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		launch();
		assertEquals(WiFiSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Accept with the box unchecked only explains; checked stores acceptance, starts services, routes on. */
	@Test
	public void acceptEula() throws Exception {
		TermsAndCondition terms = start(TermsAndCondition.class, new Intent(app, TermsAndCondition.class));
		terms.findViewById(R.id.acceptButton).performClick();
		// With the box unchecked, Accept only opens the explaining dialog; nothing is stored or
		// started.
		click(ShadowDialog.getLatestDialog(), R.id.eulaDialogButton);
		assertFalse(EulaUtils.isLatestTermsAccepted(app));
		assertNull(shadowOf(app).getNextStartedActivity());

		((CheckBox) terms.findViewById(R.id.checkBoxAccepted)).setChecked(true);
		terms.findViewById(R.id.acceptButton).performClick();
		// After the checked Accept, the services start before TutorialScreen opens.
		AppStart.runFor(1000);
		assertTrue(EulaUtils.isLatestTermsAccepted(app));
		assertEquals(WiseWiFiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(WatchDog.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(TutorialScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(terms.isFinishing());
	}

	/** EULA branches: the EULA and privacy links; an earlier EULA accepted shows the update dialog. */
	@Test
	public void eulaLinksAndEarlierEula() {
		// An earlier install accepted EULA version 1; the latest one stays unaccepted.
		app.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE).edit().putInt("termsAccepted", 1).commit();
		// With the older acceptance stored, the screen opens with the update dialog, and closing
		// it still leaves the latest terms unaccepted.
		TermsAndCondition terms = start(TermsAndCondition.class, new Intent(app, TermsAndCondition.class));
		click(ShadowDialog.getLatestDialog(), R.id.eulaUpdateDialogButton);
		assertFalse(EulaUtils.isLatestTermsAccepted(app));

		terms.findViewById(R.id.termsAndConditionAcceptanceText).performClick();
		Intent eula = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, eula.getAction());
		// Both links are compared as data strings with the link string resources.
		assertEquals(app.getString(R.string.eula_link), eula.getDataString());
		terms.findViewById(R.id.privacyPolicyText).performClick();
		assertEquals(app.getString(R.string.privacy_policy_link), shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** Decline, then go back, or close the app (services stopped, CompleteClose ends the task). */
	@Test
	public void declineAndClose() {
		TermsAndCondition terms = start(TermsAndCondition.class, new Intent(app, TermsAndCondition.class));
		terms.findViewById(R.id.declineButton).performClick();
		// The same declined intent builds both screens below, one for each button.
		Intent declinedIntent = shadowOf(app).getNextStartedActivity();

		EULADeclinedScreen back = start(EULADeclinedScreen.class, declinedIntent);
		back.findViewById(R.id.cancelButton).performClick();
		assertTrue(back.isFinishing());
		// Cancel finishes the screen without starting anything.
		assertNull(shadowOf(app).getNextStartedActivity());

		EULADeclinedScreen declined = start(EULADeclinedScreen.class, declinedIntent);
		declined.findViewById(R.id.closeAppButton).performClick();
		// Close stops the watchdog and starts CompleteClose, which finishes as soon as it is
		// built.
		assertEquals(WatchDog.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(declined.isFinishing());
		CompleteClose close = start(CompleteClose.class, shadowOf(app).getNextStartedActivity());
		assertTrue(close.isFinishing());
		// Declining never stores acceptance.
		assertFalse(EulaUtils.isLatestTermsAccepted(app));
	}

	/** Five pages with dots and arrows; get started stores step 1 and opens HomeSelect. */
	@Test
	public void tutorial() {
		EulaUtils.storeTermsAcceptance(app);
		TutorialScreen tutorial = start(TutorialScreen.class, new Intent(app, TutorialScreen.class));
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// On the first of the five pages the left arrow is hidden.
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.left_arrow).getVisibility());
		// Moves one page at a time from index 1 to index 4, the last page, so each page change is
		// seen in turn.
		for (int page = 1; page <= 4; page++) {
			pager.setCurrentItem(page);
		}
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.left_arrow).getVisibility());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.right_arrow).getVisibility());
		// On the last page the right arrow is hidden and skip is gone, leaving get started.
		assertEquals(View.GONE, tutorial.findViewById(R.id.button_skip).getVisibility());
		tutorial.findViewById(R.id.button_get_started).performClick();

		assertEquals(1, WiseSharedPrefUtils.getWelcomeCheckpoint(app));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSelect.class.getName(), next.getComponent().getClassName());
		assertEquals(DataSaveScreen.class, next.getSerializableExtra("hotspotSetupDestination"));
		assertTrue(tutorial.isFinishing());
	}

	/** The tutorial with Wi-Fi off, then WiFiSettings opens the system settings; Wi-Fi on goes on to HomeSelect. */
	@Test
	public void wifiPrompt() {
		EulaUtils.storeTermsAcceptance(app);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is off before the tutorial opens; skip still stores step 1, and the intent it
		// starts builds WiFiSettings.
		wifi.setWifiEnabled(false);
		TutorialScreen tutorial = start(TutorialScreen.class, new Intent(app, TutorialScreen.class));
		tutorial.findViewById(R.id.button_skip).performClick();
		assertEquals(1, WiseSharedPrefUtils.getWelcomeCheckpoint(app));

		ActivityController<WiFiSettings> controller = Robolectric.buildActivity(WiFiSettings.class,
				shadowOf(app).getNextStartedActivity()).setup();
		WiFiSettings settings = controller.get();
		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.wifiSettingsButton).performClick();
		// The settings button starts the system Wi-Fi settings action.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		wifi.setWifiEnabled(true);
		// Pausing and resuming runs the screen's resume again; with Wi-Fi now on, it opens
		// HomeSelect with the home flag and finishes.
		controller.pause().resume();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSelect.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("home", false));
		assertEquals(DataSaveScreen.class, next.getSerializableExtra("hotspotSetupDestination"));
		assertTrue(settings.isFinishing());
	}

	/** WiFiSettings for a caller waiting for a result: RESULT_CANCELED on Done while off, RESULT_OK once Wi-Fi is on. */
	@Test
	public void wifiPromptResultForCaller() {
		// FROM_ACTIVITY names HomeSelect as the caller, which makes the screen answer with a
		// result code.
		Intent fromHomeSelect = new Intent(app, WiFiSettings.class).putExtra("FROM_ACTIVITY", HomeSelect.class.getName());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		WiFiSettings done = start(WiFiSettings.class, fromHomeSelect);
		done.findViewById(R.id.doneButton).performClick();
		// Done with Wi-Fi still off answers RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(done).getResultCode());

		ActivityController<WiFiSettings> controller = Robolectric.buildActivity(WiFiSettings.class, fromHomeSelect).setup();
		wifi.setWifiEnabled(true);
		// Once Wi-Fi is on, the resume answers RESULT_OK and finishes the screen.
		controller.pause().resume();
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertTrue(controller.get().isFinishing());
	}
}
