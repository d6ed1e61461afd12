/*
 * Stores four hotspots out of order and opens My Hotspots from the dashboard. It checks that the
 * list shows Home, then Work, ahead of the two Others. The set home button must then open
 * HomeSelect with the generic flag and with MyHotspots as the screen setup returns to. The save
 * helper is shared with EditMyHotspotTest.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.EulaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's My Hotspots button lists the saved hotspots, Home and Work first; set home opens HomeSelect. */
@RunWith(RobolectricTestRunner.class)
public class MyHotspotsTest {

	/**
	 * Inserts one hotspot with open capabilities and returns the manager that stored it, so
	 * callers can read the store back. The BSSID ends in the SSID's length, so "Office" gives
	 * "00:11:22:33:44:6", and SSIDs of equal length, such as Office and MyHome, get the same
	 * BSSID.
	 */
	static WiseContentManager save(Application app, String ssid, HotspotLabel label) {
		WiseContentManager cm = new WiseContentManager();
		cm.init(app);
		MyHotSpot spot = new MyHotSpot();
		spot.setSsid(ssid);
		spot.setBssid("00:11:22:33:44:" + ssid.length());
		spot.setCapabilities("[ESS]");
		spot.setHotspotLabel(label);
		cm.insertSingleMyHotSpot(spot);
		return cm;
	}

	@Test
	public void listsSavedHotspotsHomeAndWorkFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		save(app, "Cafe", HotspotLabel.OTHER);
		save(app, "Office", HotspotLabel.WORK);
		save(app, "Airport", HotspotLabel.OTHER);
		save(app, "MyHome", HotspotLabel.HOME);

		Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
		startup.findViewById(R.id.myHotSpotsButton).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MyHotspots.class.getName(), next.getComponent().getClassName());

		MyHotspots myHotspots = Robolectric.buildActivity(MyHotspots.class, next).setup().get();
		// The adapter is read only after this pause, so it holds the four rows saved above.
		AppStart.runFor(500);
		ListAdapter list = myHotspots.getListAdapter();
		// Airport comes before Cafe although Cafe was saved first. With no nickname set, each
		// displayed name equals the SSID.
		String[] expected = { "MyHome", "Office", "Airport", "Cafe" };
		assertEquals(expected.length, list.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((MyHotSpot) list.getItem(i)).getDisplayName());
		}

		myHotspots.findViewById(R.id.setHomeButton).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeSelect.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("generic", false));
		assertEquals(MyHotspots.class, next.getSerializableExtra("hotspotSetupDestination"));
	}
}
