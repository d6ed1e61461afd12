/*
 * Persists Wi-Fi scan data and cell-based location fingerprints through a ContentResolver, using
 * AsyncQueryHandler so each query, insert, update and delete runs off the calling thread and
 * reports back by integer token. Writes that depend on existing rows are split in two: a Query
 * posts the lookup with the data as cookie, and onQueryComplete picks Update or Insert once the
 * cursor arrives. Fingerprints chain further, the RF table lookup (token 3) leading to an RF
 * sub-table lookup (token 11) where stored per-cell signal strengths are averaged with fresh
 * readings. Click-through login entries (token 19) follow the same pattern, with the ContentValues
 * cookie deciding whether a status change, a refresh after 30 days or a new row is written.
 */
package com.cyvivik.wifi.database;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.google.gson.Gson;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.clickthroughlogin.Hotspot;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Token numbers are shared between the request methods and onQueryComplete; a query only leads to
 * a write when onQueryComplete has a case for its token, which holds for 1, 3, 11 and 19.
 */
public class AsyncDataBaseHandler extends AsyncQueryHandler {

	private final int UPDATE = 0;
	private final int INSERT = 1;
	/**
	 * Passed by FingerPrintAveraging as the from argument of Insert(11), so that only cells whose
	 * primary scrambling code is not -1 are inserted, whatever their position in the list.
	 */
	private final int FROM_UPDATE = 2;
	private static String TAG = "AsyncDataBaseHandler";
	private static final String electricityString = "Electricity";

	/**
	 * AsyncQueryHandler is a Handler, so the callbacks below run on the thread whose Looper was
	 * current when this object was built, while the provider work itself runs on a background
	 * thread.
	 */
	public AsyncDataBaseHandler(Context con) {
		super(con.getContentResolver());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	/**
	 * No token is handled, so the results of deletes, updates and inserts are discarded and
	 * nothing is chained after a write.
	 */
	@Override
	public void onDeleteComplete(int token, Object cookie, int result) {
		switch (token) {
		default:
			break;
		}
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
		switch (token) {
		default:
			break;
		}
	}

	@Override
	public void onInsertComplete(int token, Object cookie, Uri uri) {
		switch (token) {
		default:
			break;
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cur) {
		// The cookie type depends on the token: a ScanResults for 1, a CellsiteinfoPlusScanresults
		// for 3 and 11, and ContentValues for 19; a mismatched cookie throws ClassCastException,
		// which each case catches and logs.
		try{
			switch (token) {
			case 1:
				try {
					// IsBssidPresent closes the cursor itself, which is fine here since case 1
					// needs only the row count.
					if (IsBssidPresent(cur)) {
						Update(1, null, null, 0,
								(ScanResults) cookie, null);
					} else {
						Insert(1, (ScanResults) cookie, null, 0);
					}
				} catch (Exception ex) {
					SmartWiFiLog.e(TAG, "onQueryComplete: " + ex.getMessage(), ex);
				}
				break;
			case 3:
				try {
					// An existing RF row keeps its stored MATCH_COUNT: it is copied into the
					// cookie so that Update(3) writes it back unchanged through
					// getContentForFingerPrintTable type 0, and the per-cell rows are then fetched
					// under token 11 for averaging.
					if (IsBssidPresentInRfTable(cur)) {
						((CellsiteinfoPlusScanresults) cookie)
								.setMatchcount(getMatchCount(cur));
						Update(
								3,
								((CellsiteinfoPlusScanresults) cookie).getScobj()
										.getBSSID(), null, 0, null,
								(CellsiteinfoPlusScanresults) cookie);
						Query(11,
								((CellsiteinfoPlusScanresults) cookie).getScobj()
										.getBSSID(), null, 0,
								(CellsiteinfoPlusScanresults) cookie);
					} else {
						// With no RF row, Insert(3) writes the RF row and then the per-cell rows
						// itself, so no token 11 lookup is needed.
						Insert(3, null,
								(CellsiteinfoPlusScanresults) cookie, 0);
					}
				} catch (Exception ex) {
					SmartWiFiLog.e(TAG, "onQueryComplete: " + ex.getMessage(), ex);
				}
				break;
			case 11:
				try {
					if (IsBssidPresentInRfTable(cur)) {
						// FingerPrintAveraging closes this cursor and may insert newly seen cells
						// itself; the averaged list replaces the cookie's cell list so that
						// Update(11) writes one row per averaged cell.
						ArrayList<CellSiteInfo> res = FingerPrintAveraging(cur,(CellsiteinfoPlusScanresults) cookie);
						if (res != null && res.size() > 0) {
								((CellsiteinfoPlusScanresults) cookie).setListCellSiteInfo(res);
								Update(11,((CellsiteinfoPlusScanresults) cookie).getScobj().getBSSID(), null,
										0, null,(CellsiteinfoPlusScanresults) cookie);
						}
					} else {
						Insert(11, null,(CellsiteinfoPlusScanresults) cookie, 0);
					}
				} catch (Exception ex) {
					SmartWiFiLog.e(TAG, "onQueryComplete: " + ex.getMessage(), ex);
				}
				break;
			case 19:
				try {
					// The cookie for token 19 is the ContentValues built by the ACE methods. With
					// no matching row, values carrying ACE_JSON are inserted as the new row.
					if (IsClickThroughLoginPresent(cur) && cookie != null) {
						processClickthroughTableEntry(cookie, cur);
					} else if (cookie instanceof ContentValues
							&& ((ContentValues) cookie).containsKey("ACE_JSON")) {
						startInsert(19,cookie,WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI,(ContentValues) cookie);
					}
				} catch (Exception ex) {
					SmartWiFiLog.e(TAG, "onQueryComplete: " + ex.getMessage(), ex);
				}
				break;
			default:
				break;
			}
		}finally{
			// Helpers such as IsBssidPresent and FingerPrintAveraging may already have closed the
			// cursor, hence the isClosed check.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}

	/**
	 * Posts a lookup by BSSID whose result is handled in onQueryComplete; ssid and generic are not
	 * read. onQueryComplete has no case for tokens 5, 7 or 14, so those cursors are only closed
	 * there.
	 */
	public void Query(int token, String bssid, String ssid, int generic,
			CellsiteinfoPlusScanresults data) {
		try {
			switch (token) {
			case 1:
				// Only the ScanResults part of data travels as cookie, matching the cast in
				// onQueryComplete case 1; a null data throws NullPointerException, which is caught
				// and logged with nothing posted.
				startQuery(1, data.getScobj(),
						WiseData.WiseDatabase.CONTENT_URI, null, "WIFI_BSSID=?",
						selectionArgs(bssid), null);
				break;
			case 3:
				startQuery(3, data,
						WiseData.WiseDatabase.CONTENT_URI_RF, null,
						"WIFI_BSSID=?", selectionArgs(bssid), null);
				break;
			case 11:
				startQuery(11, data,
						WiseData.WiseDatabase.CONTENT_URI_RF_SUB, null,
						"WIFI_BSSID=?", selectionArgs(bssid), null);
				break;
			case 5:
				startQuery(token, null,
						WiseData.WiseDatabase.CONTENT_URI_MYSPOT, null,
						"WIFI_BSSID=?", selectionArgs(bssid), null);
				break;
			case 7:
				// A null bssid reads the whole opportunity table under token 7; otherwise a
				// single-BSSID lookup goes out under token 14.
				if (bssid == null)
					startQuery(7, null,
							WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY, null,
							null, null, null);
				else
					startQuery(14, null,
							WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY, null,
							"WIFI_BSSID=?", selectionArgs(bssid), null);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "Query: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Deletes RF, hot-track and RF sub-table rows by BSSID, and MySpot rows by SSID when one is
	 * given, else by sno. The tokens passed to startDelete make no difference since
	 * onDeleteComplete acts on none of them.
	 */
	public void Delete(int token, String bssid, String ssid, int sno) {
		try {
			switch (token) {
			case 3:
				startDelete(3, null,
						WiseData.WiseDatabase.CONTENT_URI_RF,
						"WIFI_BSSID=?", selectionArgs(bssid));
				break;
			case 9:
				startDelete(9, null,
						WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK,
						"HT_BSSID=?", selectionArgs(bssid));
				break;
			case 11:
				startDelete(3, null,
						WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
						"WIFI_BSSID=?", selectionArgs(bssid));
				break;
			case 5:
				if (ssid == null)
					startDelete(5, null,
							WiseData.WiseDatabase.CONTENT_URI_MYSPOT,
							"WIFI_SNO=?", selectionArgs(sno));
				else
					startDelete(10, null,
							WiseData.WiseDatabase.CONTENT_URI_MYSPOT,
							"WIFI_SSID=?", selectionArgs(ssid));
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "Delete: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Each case first checks the inputs it needs and silently does nothing when they are missing;
	 * failures are logged, not thrown.
	 */
	public void Update(int token, String bssid, String ssid, int sno,
			ScanResults wifiInfo, CellsiteinfoPlusScanresults dataset) {
		try {
			switch (token) {
			case 1:
				if (wifiInfo != null && wifiInfo.getBSSID() != null) {
					ContentValues values = getContentForWifiMasterTable(wifiInfo);
					startUpdate(1, null,
							WiseData.WiseDatabase.CONTENT_URI, values,
							"WIFI_BSSID=?", selectionArgs(wifiInfo.getBSSID()));
				}
				break;
			case 3:
				// Only the RF master row is touched here; its per-cell rows are written under
				// token 11.
				if (dataset != null
						&& dataset.getListCellSiteInfo() != null
						&& dataset.getListCellSiteInfo().size() > 0
						&& dataset.getScobj() != null) {
					ContentValues values = getContentForFingerPrintTable(
							dataset, 0);
					startUpdate(3, null,
							WiseData.WiseDatabase.CONTENT_URI_RF, values,
							"WIFI_BSSID=?",
							selectionArgs(dataset.getScobj().getBSSID()));
				}
				break;
			case 7:
				if (wifiInfo != null) {
					// These columns are the ones getOppurtunityRecord reads back; ContentValues
					// grows past the initial capacity of 4 as values are added.
					ContentValues values = new ContentValues(4);
					values.put("WIFI_BSSID", wifiInfo.getBSSID());
					values.put("WIFI_SSID", wifiInfo.getSSID());
					values.put("OPPURTUNITY_LAC", wifiInfo.getLAC());
					values.put("TIMES_SEEN", wifiInfo.getTimesSeen());
					values.put("COMMUNITY", wifiInfo.getHSCommunity());
					values.put("CAPABILITIES", wifiInfo.getCapabilities());
					values.put("PROMPT", wifiInfo.IsPromptActive());
					values.put("LAT", wifiInfo.getLatitude());
					values.put("LONG", wifiInfo.getLongitude());
					values.put("ACCURACY", wifiInfo.getAccuracy());
					values.put("OPPURTUNITY_PROVIDER", wifiInfo.getLocationProvider());
					values.put("OPPURTUNITY_IS_LOCATION_POPULATED", wifiInfo.getLocationInfoPopulated());
					values.put("LAST_NOTIFY_TIME", wifiInfo.getLastNotificationTime());
					values.put("OPPURTUNITY_LAST_TIME_SEEN", wifiInfo.getLastTimeSeen());
					values.put("IS_SENT_TO_SERVER", wifiInfo.getIsSentToServer());
					values.put("LAST_TIME_SEEN_TIMEZONE", wifiInfo.getLastTimeSeenTimeZone());
					startUpdate(token, null,
							WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY,
							values, "WIFI_BSSID=?",
							selectionArgs(wifiInfo.getBSSID()));
				}
				break;
			case 11:
				if (dataset != null
						&& dataset.getListCellSiteInfo() != null
						&& dataset.getListCellSiteInfo().size() > 0
						&& dataset.getScobj() != null) {
					// Position decides the key: index 0 is written with its cell site id and every
					// later entry with its primary scrambling code, both into CELLID, and the row
					// is matched on BSSID plus that same value.
					for (int index = 0; index < (dataset
							.getListCellSiteInfo().size()); index++) {
						ContentValues values = new ContentValues(3);
						values.put("WIFI_BSSID", dataset.getScobj()
								.getBSSID());
						values.put("RSSI", dataset.getListCellSiteInfo()
								.get(index).getSignalStrength());
						// For a list [cell id 500, PSC 12, PSC 40] three updates go out, keyed
						// (bssid, 500), (bssid, 12) and (bssid, 40), each setting RSSI to that
						// entry's signal strength.
						if (index == 0) {
							values.put("CELLID", dataset
									.getListCellSiteInfo().get(index)
									.getCellSiteId());
							startUpdate(
									11,
									null,
									WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
									values,
									"WIFI_BSSID=? AND CELLID=?",
									selectionArgs(dataset.getScobj()
													.getBSSID(),
											dataset
													.getListCellSiteInfo()
													.get(index)
													.getCellSiteId()));
						} else {
							values.put("CELLID", dataset
									.getListCellSiteInfo().get(index)
									.getPrimaryScamblingCode());
							startUpdate(
									11,
									null,
									WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
									values,
									"WIFI_BSSID=? AND CELLID=?",
									selectionArgs(dataset.getScobj()
													.getBSSID(),
											dataset
													.getListCellSiteInfo()
													.get(index)
													.getPrimaryScamblingCode()));
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "Update: " + ex.getMessage(), ex);
		}
	}

	/**
	 * from is only consulted by token 11; token 3 passes it on unchanged.
	 */
	public void Insert(int token, ScanResults configlist,
			CellsiteinfoPlusScanresults dataset, int from) {
		try {
			switch (token) {
			case 1:
				if (configlist != null && configlist.getBSSID() != null) {
					ContentValues values = getContentForWifiMasterTable(configlist);
					// A BSSID that the service's content manager finds in its community list gets
					// an update of its existing row instead of an insert; if getWiseService()
					// returns null the NullPointerException is caught and logged and nothing is
					// written.
					boolean ret = WiseWiFiService
							.getWiseService()
							.getContentManagerRef()
							.SearchBSSIDMatchfromComminityList(
									configlist.getBSSID());
					if (!ret) {
						startInsert(1, null,
								WiseData.WiseDatabase.CONTENT_URI, values);
					} else {
						startUpdate(1, null,
								WiseData.WiseDatabase.CONTENT_URI, values,
								"WIFI_BSSID=?",
								selectionArgs(configlist.getBSSID()));
					}
				}
				break;
			case 3:
				// Type 1 computes MATCH_COUNT from the number of distinct cells; Insert(11) then
				// adds the per-cell rows for the same dataset.
				if (dataset != null) {
					ContentValues values = getContentForFingerPrintTable(
							dataset, 1);
					startInsert(3, null,
							WiseData.WiseDatabase.CONTENT_URI_RF, values);

					Insert(11, null, dataset,
							from);
				}
				break;
			case 5:
				if (configlist != null) {
					ContentValues values = new ContentValues(4);
					values.put("WIFI_BSSID", configlist.getBSSID());
					values.put("WIFI_SSID", configlist.getSSID());
					values.put("TIMES_CONNECTED",
							configlist.getTimesConnected());
					values.put("LAST_USED", configlist.getLastUsed());
					values.put("NET_ID", configlist.getNetworkId());
					values.put("LAT", configlist.getLatitude());
					values.put("LONG", configlist.getLongitude());
					values.put("ACCURACY", configlist.getAccuracy());
					values.put("MSG_SEND_CRITERIA", configlist.getMessageSendCriteria());
					values.put("CONNECTION_MSG",configlist.getConnectMsg());
					values.put("DISCONNECTION_MSG",configlist.getDisConnectMsg());
					values.put("PHONE_NUMBERS", configlist.getPhoneNum());

					// PASSWORD is only written when a non-empty plain password exists and its
					// encrypted form is not null.
					String strPsUnEx = configlist.getMySpotPasswordUnEx();
					if (strPsUnEx != null && strPsUnEx.length() > 0) {
						String strPsEx = configlist
								.getMySpotPasswordEncrypt(strPsUnEx);
						if (strPsEx != null && strPsUnEx.length() > 0) {
							values.put("PASSWORD", strPsEx);
						}
					}
					startInsert(5, null,
							WiseData.WiseDatabase.CONTENT_URI_MYSPOT, values);
				}
				break;
			case 11:
				if (dataset != null
						&& dataset.getListCellSiteInfo() != null
						&& dataset.getListCellSiteInfo().size() > 0
						&& dataset.getScobj() != null) {
					// A copy is deduplicated so that the dataset's own list stays intact.
					ArrayList<CellSiteInfo> cellinfo = new ArrayList<CellSiteInfo>();
					cellinfo.addAll(dataset.getListCellSiteInfo());
					MakeArrayUnique(cellinfo);
					for (int index = 0; index < (cellinfo.size()); index++) {
						ContentValues values = new ContentValues(3);
						values.put("WIFI_BSSID", dataset.getScobj()
								.getBSSID());
						values.put("RSSI", cellinfo.get(index)
								.getSignalStrength());
						// Three paths set CELLID: FROM_UPDATE writes every entry with a PSC other
						// than -1; otherwise index 0 uses its cell site id when not -1, and any
						// entry falling through uses its PSC when not -1. Entries with neither are
						// skipped, so [cell id 500 with PSC -1, PSC 12, PSC -1] inserts rows for
						// 500 and 12 only.
						if (from == FROM_UPDATE) {
							if (cellinfo.get(index)
									.getPrimaryScamblingCode() != -1) {
								values.put("CELLID",
										cellinfo.get(index)
												.getPrimaryScamblingCode());
								startInsert(
										11,
										null,
										WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
										values);
							}
						} else if (cellinfo.get(index)
								.getCellSiteId() != -1 && index == 0) {
							values.put("CELLID",
									cellinfo.get(index).getCellSiteId());
							startInsert(
									11,
									null,
									WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
									values);
						} else if (cellinfo.get(index)
								.getPrimaryScamblingCode() != -1) {
							values.put("CELLID",
									cellinfo.get(index)
											.getPrimaryScamblingCode());
							startInsert(
									11,
									null,
									WiseData.WiseDatabase.CONTENT_URI_RF_SUB,
									values);
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "Insert: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Merges stored per-cell rows with the new readings and returns the list to write back. A
	 * stored CELLID matches the deduplicated new entry at k == 0 by cell site id, or any new entry
	 * by PSC; the two RSSI values are averaged with integer division, so -70 and -81 give -75. A
	 * matched new entry is removed, and k-- keeps the scan aligned, so it cannot pair again;
	 * stored rows with no match are kept as read. Returns null when the cursor or the new list is
	 * empty.
	 */
	private ArrayList<CellSiteInfo> FingerPrintAveraging(Cursor cur,
			CellsiteinfoPlusScanresults celldata) {
		try{
			ArrayList<CellSiteInfo> dataset = null;
			try {
				if (cur != null && cur.getCount() > 0 && celldata != null
						&& celldata.getListCellSiteInfo().size() > 0) {
					cur.moveToFirst();
					dataset = new ArrayList<CellSiteInfo>();
					ArrayList<CellSiteInfo> cellinfo = new ArrayList<CellSiteInfo>();
					cellinfo.addAll(celldata.getListCellSiteInfo());
					ArrayList<CellSiteInfo> temp_cellsitelist = new ArrayList<CellSiteInfo>();
					do {
						int cellsiteid = cur.getInt(cur
								.getColumnIndexOrThrow("CELLID"));
						// Stored rows with CELLID -1 are left out of both the merge and the
						// returned list.
						if (cellsiteid != -1) {
							CellSiteInfo temp = new CellSiteInfo();
							temp.setCellSiteId(cellsiteid);
							temp.setSignalStrength(cur.getInt(cur
									.getColumnIndexOrThrow("RSSI")));
							temp_cellsitelist.add(temp);
						}
					} while (cur.moveToNext());

					if (cellinfo != null && cellinfo.size() > 0) {
						MakeArrayUnique(cellinfo);
						for (int index = 0; index < temp_cellsitelist.size(); index++) {
							boolean flag = false;
							for (int k = 0; k < cellinfo.size(); k++) {
								if (temp_cellsitelist.get(index).getCellSiteId() == cellinfo
										.get(k).getCellSiteId()
										&& temp_cellsitelist.get(index)
												.getCellSiteId() != -1
										&& k == 0) {
									int signalStrength = temp_cellsitelist.get(
											index).getSignalStrength();
									int avgvalue = (cellinfo.get(k)
											.getSignalStrength() + signalStrength) / 2;
									CellSiteInfo data = new CellSiteInfo();
									data.setCellSiteId(temp_cellsitelist.get(
											index).getCellSiteId());
									data.setSignalStrength(avgvalue);
									dataset.add(data);
									cellinfo.remove(cellinfo.get(k));
									k--;
									flag = true;
								} else if (temp_cellsitelist.get(index)
										.getCellSiteId() == cellinfo.get(k)
										.getPrimaryScamblingCode()
										&& temp_cellsitelist.get(index)
												.getCellSiteId() != -1) {
									int signalStrength = temp_cellsitelist.get(
											index).getSignalStrength();
									int avgvalue = (cellinfo.get(k)
											.getSignalStrength() + signalStrength) / 2;
									CellSiteInfo data = new CellSiteInfo();
									data.setPrimaryScamblingCode(temp_cellsitelist
											.get(index).getCellSiteId());
									data.setSignalStrength(avgvalue);
									dataset.add(data);
									cellinfo.remove(cellinfo.get(k));
									k--;
									flag = true;
								}
							}
							if (!flag) {
								dataset.add(temp_cellsitelist.get(index));
							}
						}
						// New entries that no stored row matched are cells not yet recorded for
						// this BSSID; they are inserted with FROM_UPDATE, which keeps only those
						// whose PSC is not -1.
						if (cellinfo != null && cellinfo.size() > 0) {
							CellsiteinfoPlusScanresults temp = new CellsiteinfoPlusScanresults();
							temp.setScobj(celldata.getScobj());
							temp.setListCellSiteInfo(cellinfo);
							temp.setPhoneno(celldata.getPhoneno());
							temp.setLat(celldata.getLat());
							temp.setLon(celldata.getLon());
							Insert(11, null, temp,
									FROM_UPDATE);
							cellinfo.clear();
						}
					}
				}
			} catch (Exception ex) {
				SmartWiFiLog.e(TAG, "FingerPrintAveraging: " + ex.getMessage(), ex);
			}
			return dataset;
		}finally{
			// Closing here means onQueryComplete's own finally finds the cursor already closed.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}

	/**
	 * Removes duplicates in place. The first entry is taken as the cell known by its site id: when
	 * that id is -1 the whole list is deduplicated by PSC; otherwise it is set aside while the
	 * rest is deduplicated, then put back, and later entries whose PSC equals its site id are
	 * dropped. Example: [cell id 500, PSC 12, PSC 12, PSC 500] becomes [cell id 500, PSC 12].
	 * Lists of zero or one entry are left alone.
	 */
	public void MakeArrayUnique(ArrayList<CellSiteInfo> List) {
		if (List != null && List.size() > 1) {
			CellSiteInfo cellsite = new CellSiteInfo();
			cellsite = List.get(0);
			if (cellsite.getCellSiteId() == -1) {
				makepscunique(List);
			} else {
				List.remove(0);
				makepscunique(List);
				List.add(0, cellsite);
				makecellsitecunique(List);
			}
		}
	}

	/**
	 * Keeps the first of each PSC value by comparing it with every later entry; an entry whose own
	 * PSC is -1 ends its inner loop at once, and entries with PSC -1 are never removed as
	 * duplicates.
	 */
	public void makepscunique(ArrayList<CellSiteInfo> List) {
		for (int i = 0; i < List.size(); i++) {
			for (int k = (i + 1); k < List.size()
					&& List.get(i).getPrimaryScamblingCode() != -1; k++) {
				if ((List.get(i).getPrimaryScamblingCode() == List.get(k)
						.getPrimaryScamblingCode())
						&& List.get(i).getPrimaryScamblingCode() != -1
						&& List.get(k).getPrimaryScamblingCode() != -1) {
					List.remove(k);
					List.trimToSize();
					// k-- revisits the index that the removal shifted the next entry into.
					k--;
				}
			}
		}
	}

	/**
	 * Compares only entry 0's cell site id with the PSC of each later entry, so a later entry
	 * reporting that id as its PSC is dropped.
	 */
	public void makecellsitecunique(ArrayList<CellSiteInfo> List) {
		for (int i = 1; i < List.size() && List.size() > 1; i++) {
			if ((List.get(0).getCellSiteId() == List.get(i)
					.getPrimaryScamblingCode())
					&& List.get(0).getCellSiteId() != -1
					&& List.get(i).getPrimaryScamblingCode() != -1) {
				List.remove(i);
				List.trimToSize();
				i--;
			}
		}
	}

	/**
	 * Closes the cursor even when rows exist, so callers must not read rows from it afterwards.
	 */
	private boolean IsBssidPresent(Cursor cur) {
		boolean ret = false;
		try {
			if (cur != null && cur.getCount() > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "IsBssidPresent: " + ex.getMessage(), ex);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return ret;
	}

	/**
	 * Unlike IsBssidPresent this leaves the cursor open, since getMatchCount and
	 * FingerPrintAveraging read it next.
	 */
	private boolean IsBssidPresentInRfTable(Cursor cur) {
		boolean ret = false;
		try {
			if (cur != null && cur.getCount() > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "IsBssidPresentInRfTable: " + ex.getMessage(), ex);
		}
		return ret;
	}

	/**
	 * Reads MATCH_COUNT from the first row; 0 when the cursor is null or empty.
	 */
	private int getMatchCount(Cursor cur) {
		int ret = 0;
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				ret = cur.getInt(cur.getColumnIndexOrThrow("MATCH_COUNT"));
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "getMatchCount: " + ex.getMessage(), ex);
		}
		return ret;
	}

	/**
	 * Type 0 keeps the match count already in dataset, as read from the stored row; type 1 derives
	 * it from the number of distinct cells. NaN coordinates are stored as 0.0 and RSSI_RANGE is
	 * always 25. A null dataset, cell list or scan object yields an empty ContentValues.
	 */
	public ContentValues getContentForFingerPrintTable(
			CellsiteinfoPlusScanresults dataset, int type) {
		ContentValues values = new ContentValues(5);
		if (dataset != null && dataset.getListCellSiteInfo() != null
				&& dataset.getScobj() != null) {
			try {
				int RSSI_RANGE = 25;
				double LAT = 0.0;
				double LONG = 0.0;
				if (!Double.isNaN(dataset.getLat()))
					LAT = dataset.getLat();
				if (!Double.isNaN(dataset.getLon()))
					LONG = dataset.getLon();
				String RF_BSSID = null;
				String RF_SSID = null;
				String SECURITY_TYPE = null;
				int MATCHCOUNT = dataset.getMatchcount();
				if (dataset.getScobj() != null) {
					RF_BSSID = dataset.getScobj().getBSSID();
					RF_SSID = dataset.getScobj().getSSID();
					SECURITY_TYPE = dataset.getScobj().getCapabilities();
					if (type == 0)
						MATCHCOUNT = dataset.getMatchcount();
					else if (type == 1)
						MATCHCOUNT = getUniqueCellidCount(dataset
								.getListCellSiteInfo());
				}
				
				values.put("WIFI_BSSID", RF_BSSID);
				values.put("WIFI_SSID", RF_SSID);
				values.put("MATCH_COUNT", MATCHCOUNT);
				values.put("RSSI_RANGE", RSSI_RANGE);
				values.put("LAT", LAT);
				values.put("LONG", LONG);
				values.put("PHONE_NUMBER", dataset.getPhoneno());
				values.put("SECURITY_TYPE", SECURITY_TYPE);
			} catch (Exception ex) {
				SmartWiFiLog.e(TAG, "getContentForFingerPrintTable: " + ex.getMessage(), ex);
			} finally {
				SmartWiFiLog.v(TAG, "getContentForFingerPrintTable reached finally with noting to do");
			}
		}
		return values;
	}
	/**
	 * Counts cells after running MakeArrayUnique on a copy, treating one or fewer as 1, then maps
	 * the count to a match count. Example: [cell id 500, PSC 12, PSC 12, PSC 40] dedupes to 3
	 * cells, giving 2.
	 */
	private int getUniqueCellidCount(ArrayList<CellSiteInfo> list) {
		int ret = 1;
		ArrayList<CellSiteInfo> templist = new ArrayList<CellSiteInfo>();
		templist.addAll(list);
		MakeArrayUnique(templist);
		if (templist != null && templist.size() > 1) {
			ret = templist.size();
		}
		return getCellidBasedMatchCount(ret);
	}

	/**
	 * Buckets: 0 or 1 cells give 1, 2 to 4 give 2, and 5 or more give 3.
	 */
	private int getCellidBasedMatchCount(int len) {
		int ret = 1;
		switch (len) {
		case 0:
		case 1:
			ret = 1;
			break;
		case 2:
		case 3:
		case 4:
			ret = 2;
			break;
		case 5:
		default:
			ret = 3;
			break;
		}
		return ret;
	}

	/**
	 * Callers must ensure getBSSID() is not null; otherwise toString() throws before any value is
	 * put, the exception is logged and an empty ContentValues is returned.
	 */
	public ContentValues getContentForWifiMasterTable(ScanResults wifiInfo) {
		ContentValues values = new ContentValues(5);
		if (wifiInfo != null) {
		
			try {
				String ssid = wifiInfo.getSSID();
				String capability = wifiInfo.getCapabilities();
				String bssid = wifiInfo.getBSSID().toString();
				int level = wifiInfo.getLevel();
				int linkSpeed = wifiInfo.getLinkSpeed();
				int channelFrequency = wifiInfo.getChannelFrequency();
				String ipAddress = wifiInfo.getIpAddress();
				String WifiCommunity = wifiInfo.getHSCommunity();
				int signalstrength = wifiInfo.getSignalStrength();
				double latitude = wifiInfo.getLatitude();
				double longitude = wifiInfo.getLongitude();
				int cell_lac = wifiInfo.getLAC();
				int rating = wifiInfo.getRating();

				String strPsUnEx = wifiInfo.getMySpotPasswordUnEx();
				// HS_PASSWORD is left out for an empty password or the literal "none", so an
				// update does not replace a stored password then.
				if (strPsUnEx != null && strPsUnEx.length() > 0 && !strPsUnEx.equals("none")) {
					String strPsEx = wifiInfo.getMySpotPasswordEncrypt(strPsUnEx);
					if (strPsEx != null && strPsUnEx.length() > 0) {
						values.put("HS_PASSWORD", strPsEx);
					}
				}

				String pingResult = null;
				// A true ping result is stored as "true", and a false or null one gives "false".
				if (Boolean.TRUE.equals(wifiInfo.getPingResult())) {
					pingResult = "true";
				} else {
					pingResult = "false";
				}

				values.put("WIFI_SSID", ssid);
				values.put("WIFI_CAPABILITY", capability);
				values.put("WIFI_BSSID", bssid);
				values.put("WIFI_LEVEL", level);
				values.put("WIFI_CHANNEL_FREQUENCY",channelFrequency);
				values.put("WIFI_LINK_SPEED", linkSpeed);
				values.put("WIFI_IP_ADDRESS", ipAddress);
				values.put("WIFI_PING_RESULT", pingResult);
				values.put("HS_COMMUNITY",WifiCommunity);
				values.put("WIFI_SIGNALSTRENGTH",signalstrength);
				values.put("HS_LATITUDE", latitude);
				values.put("HS_LONGITUDE", longitude);
				values.put("RATING", rating);

				// A LAC of 0 is left out, so an update does not overwrite a stored CELL_LAC with
				// 0.
				if (cell_lac != 0)
					values.put("CELL_LAC", cell_lac);
			} catch (Exception ex) {
				SmartWiFiLog.e(TAG, "getContentForWifiMasterTable: " + ex.getMessage(), ex);
			}
		}
		return values;
	}

	/**
	 * Builds a ScanResults from the first row of an opportunity cursor, reading the columns that
	 * Update case 7 writes; TIMES_SEEN feeds both setTimesConnected and setTimesSeen. Returns null
	 * for a null or empty cursor and always closes the cursor.
	 */
	public ScanResults getOppurtunityRecord(Cursor cur) {
		ScanResults result = null;
		try {
			try {
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					result = new ScanResults();
					result.setBSSID(cur.getString(cur
							.getColumnIndexOrThrow("WIFI_BSSID")));
					result.setSSID(cur.getString(cur
							.getColumnIndexOrThrow("WIFI_SSID")));
					result.setLAC(cur.getInt(cur
							.getColumnIndexOrThrow("OPPURTUNITY_LAC")));
					result.setTimesConnected(cur.getString(cur
							.getColumnIndexOrThrow("TIMES_SEEN")));
					result.setCommunity(cur.getString(cur
							.getColumnIndexOrThrow("COMMUNITY")));
					result.setCapabilities(cur.getString(cur
							.getColumnIndexOrThrow("CAPABILITIES")));
					result.setLatitude(cur.getDouble(cur
							.getColumnIndexOrThrow("LAT")));
					result.setLongitude(cur.getDouble(cur
							.getColumnIndexOrThrow("LONG")));
					result.setAccuracy(cur.getFloat(cur
							.getColumnIndexOrThrow("ACCURACY")));
					result.setPrompt(cur.getInt(cur
							.getColumnIndexOrThrow("PROMPT")));
					result.setTimesSeen(cur.getString(cur
							.getColumnIndexOrThrow("TIMES_SEEN")));
					result.setLocationProvider(cur.getString(cur
							.getColumnIndexOrThrow("OPPURTUNITY_PROVIDER")));
					result.setLocationInfoPopulated(cur.getInt(cur
							.getColumnIndexOrThrow("OPPURTUNITY_IS_LOCATION_POPULATED")));
					result.setLastNotificationTime(cur.getLong(cur
							.getColumnIndexOrThrow("LAST_NOTIFY_TIME")));
					result.setLastTimeSeen(cur.getLong(cur
							.getColumnIndexOrThrow("OPPURTUNITY_LAST_TIME_SEEN")));
					result.setIsSentToServer(cur.getInt(cur
							.getColumnIndexOrThrow("IS_SENT_TO_SERVER")));
					result.setLastTimeSeenTimeZone(cur.getString(cur
							.getColumnIndexOrThrow("LAST_TIME_SEEN_TIMEZONE")));
				}
			} catch (Exception ex) {
				SmartWiFiLog.e(TAG, "getOppurtunityRecord: " + ex.getMessage(), ex);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}
	/**
	 * This method inserts a row in Click Through Hotspot Data table
	 */
	public void insertIntoClickThroughHotspotData() {
		// Writes one row of fixed values under token 17 and then queries it back by
		// CT_TRANSACTION_ID; onInsertComplete and onQueryComplete have no case for 17, so neither
		// result is acted on.
		ContentValues insertValues = new ContentValues();
		insertValues.put("CT_TRANSACTION_ID", 3030);
		insertValues.put("WIFI_SSID", "Potato");
		insertValues.put("CT_MAC_ADDRESS", electricityString);
		insertValues.put("CT_STEP_NUMBER", 1);
		insertValues.put("CT_HTML", electricityString);
		insertValues.put("CT_APP_VERSION", electricityString);
		insertValues.put("CT_OS_VERSION", electricityString);
		insertValues.put("Cyy", electricityString);
		startInsert(17, null,
				WiseData.WiseDatabase.CONTENT_URI_CLICK_THROUGH_LOGIN,
				insertValues);
		SmartWiFiLog.d(TAG, "after insert");
		startQuery(17,
				null, WiseData.WiseDatabase.CONTENT_URI_CLICK_THROUGH_LOGIN,
				null, "CT_TRANSACTION_ID=\"3030\"", null,
				null);
	}
	/**
	 * This method checks if ACE entry present
	 */
	public void isEntryAvailable(String ID) {
		// The cookie carries only ACE_ID and a Query marker, with neither Status nor ACE_JSON, so
		// the token 19 handling writes nothing for this lookup whether or not the row exists.
		ContentValues values = new ContentValues();
		values.put("ACE_ID", ID);
		values.put("Query", "UpdateRequired");
		startQuery(19, values,
				WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, null, "ACE_ID=?",
				selectionArgs(ID), null);
	}
	/**
	 * Queries the ACE entry; the result inserts the row or updates the existing one
	 */
	public void insertIntoClickThroughLoginTable(String jsonValue,
			String ID, String creationDate) {
		// The cookie holds the full row so that onQueryComplete can insert it as is when ACE_ID is
		// absent, or processClickthroughTableEntry can refresh it when the stored row is over 30
		// days old. creationDate must follow yyyyMMdd_HHmmss, since updateRequired later parses it
		// with that pattern.
		ContentValues insertValues = new ContentValues();
		insertValues.put("ACE_JSON", jsonValue);
		insertValues.put("ACE_ID", ID);
		insertValues.put("ACE_CREATION", creationDate);
		insertValues.put("ACE_UTS", false);
		startQuery(19,
				insertValues,
				WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, null, "ACE_ID=?",
				selectionArgs(ID), null);
	}
	/**
	 * This method updates status in ACE
	 */
	public void updateStatusInClickThroughLoginTable(String ID, String status) {
		// Only rows whose ACE_UTS reads 0 get the new status, and the status is written into the
		// stored JSON rather than a column of its own.
		ContentValues values = new ContentValues();
		values.put("ACE_ID", ID);
		values.put("Status", status);
		startQuery(19, values,
				WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, null, "ACE_ID=?",
				selectionArgs(ID), null);
	}
	/**
	 * This method processes the Click Through Table Entry
	 */
	protected void processClickthroughTableEntry(Object cookie, Cursor cur)
			throws ParseException {
		// Walks every row returned for the ACE_ID. A Status cookie rewrites the row's JSON: it is
		// parsed into Hotspot with Gson, given the new status and serialized back, keeping
		// ACE_CREATION and setting ACE_UTS false. An ACE_JSON cookie replaces the row with itself
		// plus a fresh ACE_CREATION stamp, and only when updateRequired finds the stored one over
		// 30 days old; the cookie itself is modified by that stamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		ContentValues valuesReceived = (ContentValues) cookie;
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
		do {
		if (valuesReceived.containsKey("Status")) {
			if (cur.getInt(cur.getColumnIndexOrThrow("ACE_UTS")) == 0) {
				ContentValues values = new ContentValues();
				String jSONStringInDB = cur
						.getString(cur
								.getColumnIndexOrThrow("ACE_JSON"));
				Gson myGson = new Gson();
				Hotspot hotspotInDB = myGson.fromJson(jSONStringInDB,
						Hotspot.class);
				String newStatus = valuesReceived.getAsString("Status");
				hotspotInDB.setStatus(newStatus);
				String jsonString = myGson.toJson(hotspotInDB);
				values.put("ACE_JSON", jsonString);
				String primaryKey = valuesReceived
						.getAsString("ACE_ID");
				values.put("ACE_ID", primaryKey);
				String creationDate = cur.getString(cur
						.getColumnIndexOrThrow("ACE_CREATION"));
				values.put("ACE_CREATION", creationDate);
				values.put("ACE_UTS", false);
				startUpdate(
						19,
						null,
						WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI,
						values, "ACE_ID=?", selectionArgs(primaryKey));
			}
		} else {
			if (valuesReceived.containsKey("ACE_JSON")) {
				if (updateRequired(cur)) {
					String currentDateandTime = sdf.format(new Date());
					ContentValues values = (ContentValues) cookie;
					values.put("ACE_CREATION", currentDateandTime);
					String primaryKey = values.getAsString("ACE_ID");
					startUpdate(
							19,
							null,
							WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI,
							values, "ACE_ID=?", selectionArgs(primaryKey));
				}
			}
		}
	} while (cur.moveToNext());
		}
	}
	/**
	 * This method  checks if update required for the click Through Login
	 */
	protected boolean updateRequired(Cursor cur) throws ParseException {
		// True only when the current time is strictly after ACE_CREATION plus 30 calendar days in
		// the default time zone. A stored value not in yyyyMMdd_HHmmss throws ParseException,
		// which onQueryComplete catches and logs, so that row and any after it are skipped.
		boolean updateRequired = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		String creationDateField = cur.getString(cur
				.getColumnIndexOrThrow("ACE_CREATION"));
		Date creationDate = sdf.parse(creationDateField);
		Calendar cal = Calendar.getInstance();
		cal.setTime(creationDate);
		cal.add(Calendar.DATE, 30);
		Date nextUpdateDate = cal.getTime();
		Date currentDate = new Date();
		if (currentDate.after(nextUpdateDate)) {
			updateRequired = true;
		}
		return updateRequired;
	}
	 
	
	/**
	 * This method checks if Click Through is present
	 */
	protected boolean IsClickThroughLoginPresent(Cursor cur) {
		boolean ret = false;
		try {
			if (cur != null && cur.getCount() > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "IsClickThroughLoginPresent: " + ex.getMessage(), ex);
		}
		return ret;

	}

	/**
	 * Turns each value into a string with String.valueOf, so an int such as sno becomes its
	 * decimal text and a null becomes the string "null".
	 */
	private static String[] selectionArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Carries one scan result together with its cell readings, location, phone number and match
	 * count as the cookie through the token 3 and 11 lookups. The first cell entry is treated as
	 * the one known by site id and later ones by PSC; getListCellSiteInfo returns the held list
	 * itself, so changing it in place changes the cookie.
	 */
	public static class CellsiteinfoPlusScanresults {
		private ScanResults scobj;
		private ArrayList<CellSiteInfo> listCellSiteInfo;
		private double lat;
		private double lon;
		private String phoneno;
		/**
		 * Set from the stored row's MATCH_COUNT before Update(3); 0 until then.
		 */
		private int matchcount;

		public void setScobj(ScanResults scobj) {
			this.scobj = scobj;
		}

		public ScanResults getScobj() {
			return scobj;
		}

		public void setListCellSiteInfo(ArrayList<CellSiteInfo> listCellSiteInfo) {
			this.listCellSiteInfo = listCellSiteInfo;
		}

		public ArrayList<CellSiteInfo> getListCellSiteInfo() {
			return listCellSiteInfo;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLat() {
			return lat;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public double getLon() {
			return lon;
		}

		public void setPhoneno(String phoneno) {
			this.phoneno = phoneno;
		}

		public String getPhoneno() {
			return phoneno;
		}

		public void setMatchcount(int matchcount) {
			this.matchcount = matchcount;
		}

		public int getMatchcount() {
			return matchcount;
		}
	}

}
