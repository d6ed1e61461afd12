package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.utils.EulaUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** S17: WebViewActivity, started with WisePingTestFailedState's extras, shows the portal page and clicks it through; its menu reaches its screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void clicksThroughPortalAndReachesMenuScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		// As WisePingTestFailedState.startAutoClickThroughProcess builds it.
		WebViewActivity.setAutoClickThroughProcessStarted(true);
		WebViewActivity.setWebViewRunInBackgroundOnly(true);
		Intent intent = new Intent(app, WebViewActivity.class);
		intent.putExtra(app.getString(R.string.webview_intent_ssid), "CoffeeGuest");
		intent.putExtra(app.getString(R.string.webview_intent_macaddress), "02:00:00:00:aa:01");
		intent.putExtra(app.getString(R.string.webview_intent_appversion), app.getString(R.string.wise_version));
		intent.putExtra(app.getString(R.string.webview_intent_devicetype), "robolectric");
		intent.putExtra(app.getString(R.string.webview_intent_osversion), "15");
		intent.putExtra(app.getString(R.string.webview_intent_lac), 0);
		intent.putExtra(app.getString(R.string.webview_intent_cellsiteid), 0);
		intent.putExtra(app.getString(R.string.webview_intent_latitude), 0d);
		intent.putExtra(app.getString(R.string.webview_intent_longitude), 0d);
		intent.putExtra(app.getString(R.string.webview_intent_accuracy), 0d);
		intent.putExtra(app.getString(R.string.webview_intent_view_only), false);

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
