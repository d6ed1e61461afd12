package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;
import java.util.ArrayList;

/**
 * Every query goes through context and mUri, so both must be set before any getter runs. If they
 * are not, the NullPointerException is caught and logged, and an empty list is returned.
 */
public class WiseContentManager extends Activity {
	Context context;
	private Uri mUri;
	private String TAG;

	/**
	 * Returns only rows whose HS_COMMUNITY is L1, weakest signal first (ASC). This is the opposite
	 * of the DESC order in getSignalSortedWifiData. Any failure on a row stops the read there, and
	 * the rows already read are still returned.
	 */
	public ArrayList<ScanResults> getL1CommunitySortedWifiData() {

		Cursor mCursor = null;
		ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();

		try {
			String whereclause = "HS_COMMUNITY=\"L1\"";
			String sortOrder = "WIFI_SIGNALSTRENGTH ASC";
			mCursor = context.getContentResolver().query(mUri, null,
					whereclause, null, sortOrder);

			// An empty result skips the do/while. moveToFirst() on an empty cursor would leave
			// nothing valid to read.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					ScanResults scanres = new ScanResults();
					
					
					scanres.setSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_SSID")));
					scanres.setCapabilities(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
					scanres.setBSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_BSSID")));
					scanres.setLevel(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LEVEL")));
					// The frequency is stored as text and parsed. A null or non-numeric value
					// throws here, ending the read at this row.
					scanres.setChannelFrequency(Integer.parseInt(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))));

					scanres.setLinkSpeed(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LINK_SPEED")));

					scanres.setIpAddress(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
					scanres.setSignalStrength(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
					// Only the exact text "true" sets the flag, and any other text gives false. A
					// null column throws, which ends the read at this row.
					if (mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_PING_RESULT"))
							.equals("true"))
					{
						scanres.setPingResult(true);
					} else {
						scanres.setPingResult(false);
					}
					scanres.setCommunity(String.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_COMMUNITY"))));
					// Latitude, longitude and rating must all parse as numbers. One bad value
					// stops the whole list at this row.
					scanres.setLatitude(Double.parseDouble(mCursor.getString(mCursor
							.getColumnIndexOrThrow("HS_LATITUDE"))));
					scanres.setLongitude(Double.parseDouble(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_LONGITUDE"))));
					scanres.setRating(Integer.parseInt(mCursor.getString(mCursor
							.getColumnIndexOrThrow("RATING"))));

					communitysorteddata.add(scanres);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getL1CommunitySortedWifiData: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return communitysorteddata;

	}

	/**
	 * Same read as the L1 list, but for HS_COMMUNITY L2. Each row also carries the decrypted
	 * password when one is stored.
	 */
	public ArrayList<ScanResults> getL2CommunitySortedWifiData() {

		Cursor mCursor = null;
		ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();

		try {
			String whereclause = "HS_COMMUNITY=\"L2\"";
			String sortOrder = "WIFI_SIGNALSTRENGTH ASC";
			mCursor = context.getContentResolver().query(mUri, null,
					whereclause, null, sortOrder);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					ScanResults scanres = new ScanResults();

					scanres.setSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_SSID")));
					scanres.setCapabilities(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
					scanres.setBSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_BSSID")));
					scanres.setLevel(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LEVEL")));
					scanres.setChannelFrequency(Integer.parseInt(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))));
					scanres.setLinkSpeed(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
					scanres.setIpAddress(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
					scanres.setSignalStrength(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
					if (mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_PING_RESULT"))
							.equals("true")) {
						scanres.setPingResult(true);
					} else {
						scanres.setPingResult(false);
					}
					scanres.setCommunity(String.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_COMMUNITY"))));
					scanres.setLatitude(Double.parseDouble(mCursor.getString(mCursor
							.getColumnIndexOrThrow("HS_LATITUDE"))));
					scanres.setLongitude(Double.parseDouble(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_LONGITUDE"))));
					// The password step has its own try, so a failed decryption only loses the
					// password. The row is still rated and added.
					try {
						// String.valueOf turns a null column into the text "null". That is why the
						// check below compares against "null" as well as the length.
						String strPsExFdb = String
								.valueOf(mCursor
										.getString(mCursor
												.getColumnIndexOrThrow("HS_PASSWORD")));
		
						if (strPsExFdb != null && strPsExFdb.length() > 0
								&& !strPsExFdb.equals("null")) {
							String strPsUnEx = scanres
									.getMySpotPasswordDecrypt(strPsExFdb);
		
							// An empty decryption result leaves the password unset rather than
							// storing "".
							if (strPsUnEx != null && strPsUnEx.length() > 0) {
								scanres.setMySpotPasswordUnEx(strPsUnEx);
							}
						}
		
					} catch (Exception e) {
						SmartWiFiLog.e(TAG, "getL2CommunitySortedWifiData: "+e.getMessage(),e);
					}
					scanres.setRating(Integer.parseInt(mCursor.getString(mCursor
							.getColumnIndexOrThrow("RATING"))));

					communitysorteddata.add(scanres);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getL2CommunitySortedWifiData: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return communitysorteddata;

	}

	/**
	 * L3 rows do not read latitude, longitude, rating or password. Those fields keep whatever
	 * ScanResults starts with.
	 */
	public ArrayList<ScanResults> getL3CommunitySortedWifiData() {

		Cursor mCursor = null;
		ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();

		try {
			String whereclause = "HS_COMMUNITY=\"L3\"";
			String sortOrder = "WIFI_SIGNALSTRENGTH ASC";
			mCursor = context.getContentResolver().query(mUri, null,
					whereclause, null, sortOrder);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					ScanResults scanres = new ScanResults();

					scanres.setSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_SSID")));
					scanres.setCapabilities(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
					scanres.setBSSID(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_BSSID")));
					scanres.setLevel(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LEVEL")));
					scanres.setChannelFrequency(Integer.parseInt(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))));
					scanres.setLinkSpeed(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
					scanres.setIpAddress(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
					scanres.setSignalStrength(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
					if (mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_PING_RESULT"))
							.equals("true")) {
						scanres.setPingResult(true);
					} else {
						scanres.setPingResult(false);
					}
					scanres.setCommunity(String.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_COMMUNITY"))));

					communitysorteddata.add(scanres);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getL3CommunitySortedWifiData: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return communitysorteddata;

	}

	/*
	 * This is used to get the WIFI data from WiseDatabase Table sorted by the WIFI_SIGNALSTRENGTH
	 * rather from the where clause
	 * 
	 * */	 
	public ArrayList<ScanResults> getSignalSortedWifiData() {

		// Reads every row regardless of community, strongest signal first.
		Cursor mCursor = null;
		ArrayList<ScanResults> signalsorteddata = new ArrayList<ScanResults>();

		try {
			String sortOrder = "WIFI_SIGNALSTRENGTH"
					+ " DESC"; // "WIFI_SIGNALSTRENGTH":Signal Strength based Sorting
								// shows the first record as the most signal level/Strength
			mCursor = context.getContentResolver().query(mUri, null,
					null, null, sortOrder);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					ScanResults scanres = new ScanResults();

					scanres.setSSID(String.valueOf(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_SSID"))));
					scanres.setCapabilities(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
					scanres.setBSSID(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_BSSID"))));
					scanres.setLevel(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LEVEL")));
					// Here the frequency is read with getInt, not parsed from text as in the
					// community lists.
					scanres.setChannelFrequency(mCursor.getInt(mCursor
									.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))); 
					scanres.setLinkSpeed(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
					scanres.setIpAddress(String.valueOf(mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("WIFI_IP_ADDRESS"))));
					scanres.setSignalStrength(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
					if (mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_PING_RESULT"))
							.equals("true"))
					{
						scanres.setPingResult(true);
					} else {
						scanres.setPingResult(false);
					}
					scanres.setCommunity(String.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_COMMUNITY"))));

					signalsorteddata.add(scanres);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getSignalSortedWifiData: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return signalsorteddata;

	}

	/*
	 * This is used to get the WIFI data from WiseDatabase Table sorted by the WIFI_LEVEL
	 * rather from the where clause
	 * 
	 * */

	public ArrayList<ScanResults> getLevelSortedWifiData() {

		// Reads every row sorted by WIFI_LEVEL DESC. Levels are negative dBm, so -45 comes before
		// -70.
		Cursor mCursor = null;
		ArrayList<ScanResults> levelsorteddata = new ArrayList<ScanResults>();

		try {
			String sortOrder = "WIFI_LEVEL" + " DESC"; // "Level"shows
																			// the
																			// first
																			// record
																			// as
																			// the
																			// most
																			// signal
																			// level in dBm
			mCursor = context.getContentResolver().query(mUri, null, null,
					null, sortOrder);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					ScanResults scanres = new ScanResults();

					scanres.setSSID(String.valueOf(mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_SSID"))));
					scanres.setCapabilities(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
					scanres.setBSSID(String
							.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("WIFI_BSSID"))));
					scanres.setLevel(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LEVEL")));
					scanres.setChannelFrequency(mCursor.getInt(mCursor
									.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY")));
					scanres.setLinkSpeed(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
					scanres.setIpAddress(String.valueOf(mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("WIFI_IP_ADDRESS"))));
					scanres.setSignalStrength(mCursor.getInt(mCursor
							.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
					if (mCursor.getString(mCursor
							.getColumnIndexOrThrow("WIFI_PING_RESULT"))
							.equals("true"))
					{
						scanres.setPingResult(true);
					} else {
						scanres.setPingResult(false);
					}
					scanres.setCommunity(String.valueOf(mCursor.getString(mCursor
									.getColumnIndexOrThrow("HS_COMMUNITY"))));

					levelsorteddata.add(scanres);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getLevelSortedWifiData: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return levelsorteddata;
	}

	/**
	 * Inserts the given WiFi scan result into the master table, or updates
	 * the existing row when its BSSID is already stored.
	 */
	public void insertNewRowInWifiMasterTable(ScanResults wifiInfo) {
		// Only one row per BSSID is meant to be kept. An existing BSSID gets an update, and any
		// other gets an insert.
		Cursor mCursor = null;
		try {

			if (wifiInfo != null) {
				Uri uri = WiseData.WiseDatabase.CONTENT_URI;
				mCursor = context.getContentResolver().query(uri, null, null, null, null);
				String ssid = wifiInfo.getSSID();
				String capability = wifiInfo.getCapabilities();
				// A null BSSID throws here. The exception is caught and logged, and nothing is
				// written.
				String bssid = wifiInfo.getBSSID().toString();
				int level = wifiInfo.getLevel();
				int linkSpeed = wifiInfo.getLinkSpeed();
				int channelFrequency = wifiInfo.getChannelFrequency();
				String ipAddress = wifiInfo.getIpAddress();
				String WifiCommunity = wifiInfo.getHSCommunity();
				int signalstrength = wifiInfo.getSignalStrength();
				String pingResult;
				// Any non-null ping result is stored as "true", and only a null one gives "false".
				if (wifiInfo.getPingResult() != null) {
					pingResult = "true";
				} else {
					pingResult = "false";
				}

				ContentValues values = new ContentValues(5);
				values.put("WIFI_SSID", ssid);
				values.put("WIFI_CAPABILITY",
						capability); 
				values.put("WIFI_BSSID", bssid);
				values.put("WIFI_LEVEL", level);
				values.put("WIFI_CHANNEL_FREQUENCY",
						channelFrequency);
				values.put("WIFI_LINK_SPEED", linkSpeed);
				values.put("WIFI_IP_ADDRESS", ipAddress);
				values.put("WIFI_PING_RESULT", pingResult);
				values.put("HS_COMMUNITY", WifiCommunity);
				values.put("WIFI_SIGNALSTRENGTH", signalstrength);

				// The update matches every row with this BSSID, so all of them get the new values.
				if (!SearchBSSIDMatchfromComminityList(bssid)) { // If BSSID is not matched with Community
																// list, then new insert
					context.getContentResolver().insert(uri, values);

				} else {
					// If BSSID is matched with Community list, then already inserted. So only update.
					context.getContentResolver()
							.update(uri, values,
									"WIFI_BSSID=?", new String[] { bssid });

				}

			}
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "insertNewRowInWifiMasterTable: "+e.getMessage(),e);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}

	/**
	 * Stores the RF fingerprint of the given access point and records the
	 * signal strength of each visible cell site in the RF sub table.
	 */
	public void insertNewRowInRFFingerPrintMasterTable(ScanResults aScanResult,
			ArrayList<CellSiteInfo> cellSiteResult, double lat,
			double lon, String phnno) {
		// Only SQLException is caught in this method. Any other exception, such as a null
		// capabilities value, reaches the caller, and the cursor is still closed in finally.
		Cursor mCursor = null;
		double LAT = 0.0;
		double LONG = 0.0;
		String RF_BSSID = null;
		String RF_SSID = null;
		String SECURITY_TYPE = null;
		// Every write stores RSSI_RANGE as 25.
		int RSSI_MATCH = 25;
		int MATCHCOUNT = 1;
		int counter = 0;

		try {
			// With a null scan result or a null cell list, nothing at all is written, neither
			// master row nor sub rows.
			if ((aScanResult != null) && (cellSiteResult != null)) {

				// MATCH_COUNT is 1 unless a non-zero, non-NaN latitude is given, in which case it
				// is 0. For example, lat NaN and lon -97.7 store LAT 0.0, LONG -97.7 and
				// MATCH_COUNT 1. Longitude is stored whenever it is not NaN, whatever the latitude
				// is.
				if (!Double.isNaN(lat)) {
					if (lat == 0.0) {
						LAT = 0.0;
					} else {
						MATCHCOUNT = 0;
						LAT = lat;
					}
				}
				if (!Double.isNaN(lon)) {
					LONG = lon;
				}

				if (aScanResult != null) {
					RF_BSSID = aScanResult.getBSSID();
					RF_SSID = aScanResult.getSSID();
					SECURITY_TYPE = aScanResult.getCapabilities().toString();
				}

				mCursor = context.getContentResolver().query(
						WiseData.WiseDatabase.CONTENT_URI_RF, null, null, null,
						null);

				ContentValues values = new ContentValues(5);
				values.put("WIFI_BSSID", RF_BSSID);
				values.put("WIFI_SSID", RF_SSID);
				values.put("MATCH_COUNT", MATCHCOUNT); 
				values.put("RSSI_RANGE", RSSI_MATCH);
				values.put("LAT", LAT);
				values.put("LONG", LONG);
				values.put("PHONE_NUMBER", phnno);
				values.put("SECURITY_TYPE", SECURITY_TYPE);

				// The master row is written before the cell rows, so each sub row's BSSID already
				// exists in the fingerprint table.
				if (!SearchBSSIDMatchfromRFfingerprintTable(RF_BSSID)) {
					// If BSSID is not in the RF fingerprint table,
					// then new insert
					context.getContentResolver().insert(
							WiseData.WiseDatabase.CONTENT_URI_RF, values);

					// Now that the BSSID is inserted into rf_fingerprint table
					// we add cellid data
				} else {
					// If BSSID is already in the RF fingerprint table,
					// only update.
					context.getContentResolver().update(
							WiseData.WiseDatabase.CONTENT_URI_RF,
							values,
							"WIFI_BSSID=?", new String[] { RF_BSSID });

				}

				if (cellSiteResult != null) {
					// An empty cell list still writes the master row, but adds no sub rows.
					for (counter = 0; counter < cellSiteResult.size(); counter++) {
						// Only the first cell site is always keyed by its cell site id. Later ones
						// use the primary scrambling code when it is non-zero.
						if (counter < 1) {
							// the first cell site is stored by its cell site id
							if (findrecordinRFSubTable(RF_BSSID,
									cellSiteResult.get(counter).getCellSiteId())) {
								UpdateRFSubTable(RF_BSSID, cellSiteResult.get(
										counter).getCellSiteId(), cellSiteResult
										.get(counter).getSignalStrength());
							} else {
								InsertIntoRFSubTable(RF_BSSID, cellSiteResult
										.get(counter).getCellSiteId(),
										cellSiteResult.get(counter)
												.getSignalStrength());
							}
						} else {
							// for the rest of the cell sites the primary
							// scrambling code is used when it is set
							int PSC = cellSiteResult.get(counter)
									.getPrimaryScamblingCode();
							// A scrambling code of 0 counts as unset, so the cell site id is used
							// as the key instead. The same sub table can then hold either kind of
							// key for a BSSID.
							if (PSC != 0) {
								// Lookup and write use the same key, so a repeated cell site
								// updates its row instead of adding a second one.
								if (findrecordinRFSubTable(RF_BSSID, PSC)) {
									UpdateRFSubTable(RF_BSSID, PSC,
											cellSiteResult.get(counter)
													.getSignalStrength());
								} else {
									InsertIntoRFSubTable(RF_BSSID, PSC,
											cellSiteResult.get(counter)
													.getSignalStrength());
								}
							} else {
								// here add the cellsiteid
								if (findrecordinRFSubTable(RF_BSSID,
										cellSiteResult.get(counter).getCellSiteId())) {
									UpdateRFSubTable(RF_BSSID, cellSiteResult.get(
											counter).getCellSiteId(),
											cellSiteResult.get(counter)
													.getSignalStrength());
								} else {
									InsertIntoRFSubTable(RF_BSSID, cellSiteResult
											.get(counter).getCellSiteId(),
											cellSiteResult.get(counter)
													.getSignalStrength());
								}
							}
						}
					}
				}

			}
		} catch (SQLException s) {
			SmartWiFiLog.e(TAG, "insertNewRowInRFFingerPrintMasterTable: "+s.getMessage(),s);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}

	}

}
