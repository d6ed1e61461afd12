/*
 * Drives the saved-hotspot edit screen end to end. Two hotspots are stored through
 * MyHotspotsTest.save, and matching networks are added to the Wi-Fi manager. Each hotspot is then
 * opened from the My Hotspots list. Saving Office with a nickname and the Home label must make it
 * the home hotspot and turn MyHome into Other. Deleting MyHome through its confirm dialog must
 * leave one stored hotspot and one configured network.
 */
package com.cyvivik.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.cyvivik.wifi.AppStart;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.EulaUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A My Hotspots row opens EditMyHotspot; save stores nickname and label (a new Home demotes the old); delete removes row and network. */
@RunWith(RobolectricTestRunner.class)
public class EditMyHotspotTest {

	/**
	 * Builds a new MyHotspots screen, finds the row whose hotspot has the given SSID, and clicks
	 * it. It then builds EditMyHotspot from the intent that click started. The SSID must be
	 * listed, since the loop only stops on a match.
	 */
	private EditMyHotspot open(Application app, String ssid) throws Exception {
		MyHotspots myHotspots = Robolectric.buildActivity(MyHotspots.class).setup().get();
		// The adapter is read only after this pause, so the rows it holds come from the store
		// written above.
		AppStart.runFor(500);
		int row = 0;
		while (!ssid.equals(((MyHotSpot) myHotspots.getListAdapter().getItem(row)).getSsid())) {
			row++;
		}
		// row is the adapter position, and performItemClick turns it into the list click the
		// screen handles.
		shadowOf(myHotspots.getListView()).performItemClick(row);
		// The intent the click started is used as is, so whatever the list puts in it decides
		// which hotspot gets edited.
		Intent next = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(EditMyHotspot.class, next).setup().get();
	}

	@Test
	public void savesLabelAndNicknameThenDeletes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppStart.host(app);
		EulaUtils.storeTermsAcceptance(app);
		// The manager from the second save is kept for the reads below; the assertions rely on it
		// seeing both rows.
		MyHotspotsTest.save(app, "MyHome", HotspotLabel.HOME);
		WiseContentManager cm = MyHotspotsTest.save(app, "Office", HotspotLabel.WORK);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		for (String ssid : new String[] { "MyHome", "Office" }) {
			WifiConfiguration conf = new WifiConfiguration();
			// Configured SSIDs are kept in double quotes, as Android stores them, so "Office"
			// becomes "\"Office\"". The final assertion compares that quoted form.
			conf.SSID = "\"" + ssid + "\"";
			wifi.addNetwork(conf);
		}

		EditMyHotspot edit = open(app, "Office");
		((EditText) edit.findViewById(R.id.nickNameText)).setText("Desk");
		// Choosing Home for Office is what must demote MyHome, which the loop below checks.
		edit.findViewById(R.id.radioHome).performClick();
		edit.findViewById(R.id.saveEditButton).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Desk", cm.getHomeHotSpot().getNickName());
		assertEquals("Office", cm.getHomeHotSpot().getSsid());
		// Only MyHome's label is checked; every other row is passed over.
		for (MyHotSpot spot : cm.getAllMyHotSpots()) {
			if (spot.getSsid().equals("MyHome")) {
				assertEquals(HotspotLabel.OTHER, spot.getHotspotLabel());
			}
		}

		edit = open(app, "MyHome");
		edit.findViewById(R.id.deleteEditButton).performClick();
		// Delete only asks first; the row and network go only after Yes is pressed in the latest
		// dialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.yesActionButton).performClick();
		assertTrue(edit.isFinishing());
		List<MyHotSpot> left = cm.getAllMyHotSpots();
		assertEquals(1, left.size());
		assertEquals("Office", left.get(0).getSsid());
		// The configured list drops from two networks to one, so deleting a hotspot also removes
		// the phone's network of the same SSID.
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		assertEquals(1, networks.size());
		assertEquals("\"Office\"", networks.get(0).SSID);
	}
}
