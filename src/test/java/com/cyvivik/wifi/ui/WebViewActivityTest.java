package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

/** WebViewActivity, started by WisePingTestFailedState (dashboard open, open hotspot behind a closed portal), shows the portal page and clicks it through; its menu reaches its screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void clicksThroughPortalAndReachesMenuScreens() throws Exception {
		StubServer.start();
		StubServer.reset();
		StubServer.setPortal("coffee", true); // a closed portal that the click-through data has no script for
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		WiseSharedPrefUtils.setConnectionLevel(app, 1); // the data-saving level the user chose in setup (DataSaveScreen)
		// the phone's serving cell, the device on the coffee shop's open hotspot, the dashboard open, the service running
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Collections.singletonList(
				CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4021).setCid(31001).build()).build()));
		AppStart.joinWifi(app, "CoffeeGuest", "02:1a:11:40:25:01");
		Startup startup = OnboardingTest.start(Startup.class, new Intent(app, Startup.class));
		ServiceUtils.startServices(app, false);
		ServiceController<WiseWiFiService> service = Robolectric.buildService(WiseWiFiService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The ping test fails: WisePingTestFailedState starts the portal browser through the dashboard.
		boolean started = AppStart.runUntil(() -> shadowOf(startup).peekNextStartedActivity() != null, 30000);
		service.destroy();
		assertTrue(started);
		Intent intent = shadowOf(startup).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("CoffeeGuest", intent.getStringExtra(app.getString(R.string.webview_intent_ssid)));
		assertEquals(4021, intent.getIntExtra(app.getString(R.string.webview_intent_lac), 0));
		assertEquals(31001, intent.getIntExtra(app.getString(R.string.webview_intent_cellsiteid), 0));

		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0);
		assertEquals(app.getString(R.string.nit_url), shadowOf(webView).getLastLoadedUrl());
		AtomicInteger taps = new AtomicInteger();
		webView.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				taps.incrementAndGet();
			}
			return false;
		});
		// The host: the portal page finished loading.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, app.getString(R.string.nit_url));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Default region 10..90 % in 10 % steps: 9 x 9 points; then the background-only browser closes.
		assertEquals(81, taps.get());
		assertTrue(activity.isFinishing());

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.webview_menu_item_preferences));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewPreferencesActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(WebViewPreferencesActivity.class, next).setup();
		activity.onOptionsItemSelected(menu.findItem(R.id.webview_menu_item_edit_script));
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(JsNotePreferences.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(JsNotePreferences.class, next).setup();
		activity.onOptionsItemSelected(menu.findItem(R.id.webview_menu_item_apply_script));
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(JsFileBrowserActivity.class.getName(), next.getComponent().getClassName());

		// The script browser by its Intent: the start folder is the action; a picked file returns result 1.
		File dir = Files.createTempDirectory("scripts").toFile();
		new File(dir, "a.js").createNewFile();
		new File(dir, "b.js").createNewFile();
		JsFileBrowserActivity browser = Robolectric.buildActivity(JsFileBrowserActivity.class,
				new Intent(app, JsFileBrowserActivity.class).setAction(dir.getPath())).setup().get();
		ListView files = (ListView) browser.findViewById(R.id.filelist);
		assertEquals(2, files.getAdapter().getCount());
		shadowOf(files).performItemClick(1);
		assertEquals(1, shadowOf(browser).getResultCode());
		assertTrue(new File(shadowOf(browser).getResultIntent().getAction()).isFile());
	}
}
