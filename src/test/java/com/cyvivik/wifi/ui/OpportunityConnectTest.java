/*
 * Drives the nearby-opportunities flow end to end under Robolectric: a real WiseWiFiService posts
 * the notification, and the test builds OpportunityConnectView from that notification's content
 * intent and presses its buttons. A single test runs three rounds in order against the same
 * service and notification manager. First a secured hotspot is connected with a passphrase, then
 * an open hotspot is ignored, then the same open hotspot is refused for good. The fields are
 * filled by the test itself before notifyAndOpen reads them, so the helper cannot run earlier.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.StubServer;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ServiceUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The nearby-opportunities notification opens OpportunityConnectView: connect (passphrase if secured), ignore, never. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityConnectTest {

	/**
	 * Set by the test before notifyAndOpen runs; the helper casts it to WiseApplicationClass.
	 */
	private Application app;
	private NotificationManager notifications;

	/** Raises the notification as WiseOppListPromptState does and opens the screen from its content intent. */
	private OpportunityConnectView notifyAndOpen(WiseWiFiService service, String ssid, String bssid, String caps) {
		// The scan result is built by hand. Its Capabilities string decides whether the screen
		// asks for a passphrase: "[WPA2-PSK-CCMP][ESS]" shows passphraseLayout and "[ESS]" hides
		// it, as the test asserts.
		ScanResults hotspot = new ScanResults();
		hotspot.SSID = ssid;
		hotspot.BSSID = bssid;
		hotspot.Capabilities = caps;
		((WiseApplicationClass) app).setConnectionData(hotspot);
		service.displayAppNotification(NotificationType.NEARBY_OPPORTUNITIES, hotspot.SSID, hotspot.BSSID, hotspot);
		// The notification is looked up under the NEARBY_OPPORTUNITIES id. Building the activity
		// from its saved content intent gives the screen exactly the extras the service put there.
		android.app.Notification shown = shadowOf(notifications).getNotification(NotificationType.NEARBY_OPPORTUNITIES.getId());
		return Robolectric.buildActivity(OpportunityConnectView.class,
				shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
	}

	@Test
	public void connectsIgnoresOrNeverFromNotification() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Robolectric records the service start instead of running it. getNextStartedService picks
		// up that intent, and create() runs only onCreate, with no start command.
		ServiceUtils.startServices(app, false);
		ServiceController<WiseWiFiService> controller = Robolectric.buildService(WiseWiFiService.class,
				shadowOf(app).getNextStartedService()).create();
		WiseWiFiService service = controller.get();

		OpportunityConnectView view = notifyAndOpen(service, "CoffeeWPA", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]");
		assertEquals(View.VISIBLE, view.findViewById(R.id.passphraseLayout).getVisibility());
		// A tap on connect with an empty passphrase must add no network, which the next line
		// checks.
		view.findViewById(R.id.connectButton).performClick();
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		((EditText) view.findViewById(R.id.passphraseText)).setText("secret12");
		view.findViewById(R.id.connectButton).performClick();
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		assertEquals(1, networks.size());
		// WifiConfiguration keeps the SSID and the pre-shared key wrapped in double quotes, so
		// both are compared with their quotes.
		assertEquals("\"CoffeeWPA\"", networks.get(0).SSID);
		assertEquals("\"secret12\"", networks.get(0).preSharedKey);
		// Connecting also removes the opportunity notification.
		assertNull(shadowOf(notifications).getNotification(NotificationType.NEARBY_OPPORTUNITIES.getId()));
		// The screen stays open after the tap and finishes only once the device has actually
		// joined. The test joins, then advances the main looper by two seconds.
		assertFalse(view.isFinishing());
		AppStart.joinWifi(app, "CoffeeWPA", "aa:bb:cc:00:00:01");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(view.isFinishing());

		view = notifyAndOpen(service, "FreeCafe", "aa:bb:cc:00:00:02", "[ESS]");
		assertEquals(View.GONE, view.findViewById(R.id.passphraseLayout).getVisibility());
		view.findViewById(R.id.ignoreButton).performClick();
		assertTrue(view.isFinishing());
		// Ignore closes the screen but leaves the BSSID off the temporary do-not-connect list;
		// Never, below, puts it on.
		assertFalse(service.isPartOfTempDoNotConnectList("aa:bb:cc:00:00:02"));

		view = notifyAndOpen(service, "FreeCafe", "aa:bb:cc:00:00:02", "[ESS]");
		view.findViewById(R.id.neverButton).performClick();
		assertTrue(view.isFinishing());
		assertTrue(service.isPartOfTempDoNotConnectList("aa:bb:cc:00:00:02"));
		assertNull(shadowOf(notifications).getNotification(NotificationType.NEARBY_OPPORTUNITIES.getId()));
		controller.destroy();
	}
}
