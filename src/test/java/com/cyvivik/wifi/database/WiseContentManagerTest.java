/*
 * Exercises WiseContentManager against Robolectric's SQLite through the content provider, covering
 * saved hotspots, opportunities and the hotspot tracker. Each test gets a fresh manager bound to
 * the application in init. Some rows are written straight through the ContentResolver so they can
 * carry dates the manager's own methods do not take. Screen tests build MyHotspots or
 * EditMyHotspot over the same data and check what they list or save.
 */
package com.cyvivik.wifi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.ui.EditMyHotspot;
import com.cyvivik.wifi.ui.MyHotspots;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer on Robolectric's SQLite through the manifest's WiseDataProvider, as the screens and states use it.
 */
@RunWith(RobolectricTestRunner.class)
public class WiseContentManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private WiseContentManager wcm;

	@Before
	public void init() {
		wcm = new WiseContentManager();
		wcm.init(app);
	}

	/**
	 * Reads the row back so the returned object carries the seed number the database assigned,
	 * which later updates and deletes key on.
	 */
	private MyHotSpot save(String ssid, String bssid, HotspotLabel label) {
		MyHotSpot spot = new MyHotSpot();
		spot.setSsid(ssid);
		spot.setBssid(bssid);
		spot.setCapabilities("OPEN");
		spot.setHotspotLabel(label);
		wcm.insertSingleMyHotSpot(spot);
		return wcm.getMyHotSpotRecordsByBssidAndSsid(ssid, bssid);
	}

	/** The names MyHotspots lists, in its order, once its loading task is done. */
	private List<String> shownByMyHotspots(int expected) throws InterruptedException {
		// setup takes the activity through create, start and resume, which starts its loading
		// task.
		MyHotspots screen = Robolectric.buildActivity(MyHotspots.class).setup().get();
		ListAdapter adapter = screen.getListAdapter();
		// Polls up to 100 times at 20 ms (about 2 seconds), idling the main looper so the task's
		// result reaches the adapter. It stops early once the expected rows appear and otherwise
		// returns whatever is shown.
		for (int i = 0; i < 100 && adapter.getCount() < expected; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((MyHotSpot) adapter.getItem(i)).getDisplayName());
		}
		return names;
	}

	@Test
	public void savedHotspotInsertListRelabelDelete() throws Exception {
		// Saved out of display order, so the listing shows the sort: HOME first, then WORK, then
		// OTHER.
		save("Cafe", "00:00:00:00:00:03", HotspotLabel.OTHER);
		save("Office", "00:00:00:00:00:02", HotspotLabel.WORK);
		MyHotSpot home = save("House", "00:00:00:00:00:01", HotspotLabel.HOME);
		assertEquals(3, wcm.getAllMyHotSpots().size());
		assertEquals("House", wcm.getHomeHotSpot().getSsid());
		assertEquals(List.of("House", "Office", "Cafe"), shownByMyHotspots(3));

		// Relabelling the only HOME row to WORK leaves no home network, and the nickname becomes
		// the display name.
		home.setHotspotLabel(HotspotLabel.WORK);
		home.setNickName("Flat");
		wcm.updateSingleMyHotSpot(home);
		MyHotSpot relabelled = wcm.getMyHotSpotRecordsByBssidAndSsid("House", "00:00:00:00:00:01");
		// The seed number is unchanged, so the update changed the row in place rather than adding
		// one.
		assertEquals(home.getSeedNumber(), relabelled.getSeedNumber());
		assertEquals(HotspotLabel.WORK, relabelled.getHotspotLabel());
		assertEquals("Flat", relabelled.getDisplayName());
		assertNull(wcm.getHomeHotSpot());
		assertFalse(wcm.isHomeNetworkSet());

		wcm.deleteSingleMyHotspot(home.getSeedNumber());
		assertNull(wcm.getMyHotSpotRecordsByBssidAndSsid("House", "00:00:00:00:00:01"));
		assertEquals(List.of("Office", "Cafe"), shownByMyHotspots(2));
	}

	@Test
	public void myHotspotsShowsLabelledRowsHomeWorkThenByName() throws Exception {
		save("Zeta", "00:00:00:00:00:11", HotspotLabel.OTHER);
		save("Plant", "00:00:00:00:00:12", HotspotLabel.WORK);
		save("Alpha", "00:00:00:00:00:13", HotspotLabel.OTHER);
		save("Desk", "00:00:00:00:00:14", HotspotLabel.WORK);
		save("House", "00:00:00:00:00:15", HotspotLabel.HOME);
		// A MySpot row of the older path carries no LABEL: it is not one of My Hotspots.
		ScanResults legacy = new ScanResults();
		legacy.setSSID("Legacy");
		legacy.setBSSID("00:00:00:00:00:16");
		wcm.InsertIntoMySpotTable(legacy);

		// Within a label, rows are listed by name: Desk before Plant, Alpha before Zeta.
		assertEquals(List.of("House", "Desk", "Plant", "Alpha", "Zeta"), shownByMyHotspots(5));
	}

	@Test
	public void editMyHotspotSavingANewHomeDemotesTheOldOne() {
		MyHotSpot oldHome = save("House", "00:00:00:00:00:21", HotspotLabel.HOME);
		MyHotSpot cafe = save("Cafe", "00:00:00:00:00:22", HotspotLabel.OTHER);

		EditMyHotspot edit = Robolectric.buildActivity(EditMyHotspot.class,
				new Intent(app, EditMyHotspot.class).putExtra("myHotSpot", cafe)).setup().get();
		// Choosing Home for the cafe and saving should finish the screen and move the HOME label
		// off the old home row.
		edit.findViewById(R.id.radioHome).performClick();
		edit.findViewById(R.id.saveEditButton).performClick();

		assertTrue(edit.isFinishing());
		assertEquals(cafe.getSeedNumber(), wcm.getHomeHotSpot().getSeedNumber());
		assertEquals(HotspotLabel.OTHER,
				wcm.getMyHotSpotRecordsByBssidAndSsid("House", oldHome.getBssid()).getHotspotLabel());
	}

	/**
	 * Inserts one open opportunity with the given sighting count and prompt flag; the loop below
	 * reads a null timesSeen back as 1.
	 */
	private ScanResults opportunity(String bssid, String timesSeen, int prompt) {
		ScanResults opp = new ScanResults();
		opp.setBSSID(bssid);
		opp.setSSID("Open " + bssid);
		opp.setCapabilities("[ESS]");
		opp.setTimesSeen(timesSeen);
		opp.setPrompt(prompt);
		wcm.InsertIntoOppurtunityTable(opp);
		return opp;
	}

	@Test
	public void opportunityCountsSightingsAndPicksNotifiable() {
		// Sightings as the service counts them: the first inserts, each later one updates by BSSID.
		opportunity("00:00:00:00:00:31", null, 1);
		// getOppurtunityCount stays 0 after one to three sightings and becomes 1 after the fourth.
		for (int seen = 2; seen <= 4; seen++) {
			assertEquals(0, wcm.getOppurtunityCount());
			ScanResults rec = wcm.getOppurtunityRecord("00:00:00:00:00:31");
			assertEquals(Integer.toString(seen - 1), rec.getTimesSeen());
			rec.setTimesSeen(Integer.toString(seen));
			wcm.UpdateOppurtunityTable(rec);
		}
		assertEquals(1, wcm.getOppurtunityCount());

		// Rows with different sighting counts and prompt flags for the count and notifiable
		// queries below.
		opportunity("00:00:00:00:00:32", "25", 0);
		opportunity("00:00:00:00:00:33", "21", 1);
		opportunity("00:00:00:00:00:34", "5", 0);
		opportunity("00:00:00:00:00:35", "9999", 1);
		assertEquals(4, wcm.getOppurtunityCount());

		// Three of the five rows come back; only the first position, the row seen 25 times, is
		// checked for order.
		List<ScanResults> notifiable = wcm.getNotifiableOpportunities(1, 0, System.currentTimeMillis());
		List<String> bssids = new ArrayList<String>();
		for (ScanResults opp : notifiable) {
			bssids.add(opp.getBSSID());
		}
		assertEquals("00:00:00:00:00:32", bssids.get(0));
		assertEquals(3, bssids.size());
		assertTrue(bssids.containsAll(List.of("00:00:00:00:00:33", "00:00:00:00:00:31")));
	}

	@Test
	public void trackerEntriesOlderThanAWeekAreRemoved() {
		// Dates are written as 12-hour text with an AM/PM marker, and the test relies on the
		// manager reading that same format.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
		// Eight days back is 691,200,000 ms, past a week of 604,800,000 ms.
		String eightDaysAgo = format.format(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		for (String bssid : new String[] { "00:00:00:00:00:41", "00:00:00:00:00:42" }) {
			ContentValues old = new ContentValues();
			old.put("HT_BSSID", bssid);
			old.put("HT_DATE", eightDaysAgo);
			old.put("HT_COUNT", 1);
			old.put("HT_FAIL", 0);
			old.put("HT_TYPE", "opportunity");
			// Written through the provider so the row can carry an old date; the manager's insert
			// method takes no date.
			app.getContentResolver().insert(WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK, old);
		}
		wcm.InsertIntoHotspotTrackerTable("00:00:00:00:00:41", "opportunity", 2, 0);

		// Only the eight-day-old row of 41 goes and its fresh row with count 2 stays; the old row
		// of 42 is kept because the delete is scoped to one BSSID.
		wcm.DeleteHotspotTrackerRecordBeforoneWeek("00:00:00:00:00:41");

		assertEquals(1, trackerRows("00:00:00:00:00:41"));
		assertEquals(2, wcm.GetLastUsedData("00:00:00:00:00:41").count);
		assertEquals(1, trackerRows("00:00:00:00:00:42"));

		// of two rows on one day, the afternoon one is the latest
		Calendar day = Calendar.getInstance();
		// The 14:00 row is inserted before the 09:00 row, so taking the last-inserted row would
		// give the wrong answer; HT_COUNT holds the hour to show which row was chosen.
		for (int hour : new int[] { 14, 9 }) {
			day.set(Calendar.HOUR_OF_DAY, hour);
			ContentValues row = new ContentValues();
			row.put("HT_BSSID", "00:00:00:00:00:43");
			row.put("HT_DATE", format.format(day.getTime()));
			row.put("HT_COUNT", hour);
			row.put("HT_FAIL", 0);
			row.put("HT_TYPE", "opportunity");
			app.getContentResolver().insert(WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK, row);
		}
		assertEquals(14, wcm.GetLastUsedData("00:00:00:00:00:43").count);
	}

	/**
	 * Counts tracker rows for one BSSID straight from the provider, closing the cursor afterwards.
	 */
	private int trackerRows(String bssid) {
		Cursor c = app.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK, null,
				"HT_BSSID=?", new String[] { bssid }, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
