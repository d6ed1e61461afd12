package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WiseRFingerPrint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads saved, bad and opportunity hotspot records from the content provider.
 */
public class WiseContentManager extends Activity {
	/**
	 * Application context
	 */
	Context context;

	private String TAG;

	/**
	 * Formats the current time used as the last-seen fallback in getOppurtunityRecord.
	 */
	private SimpleDateFormat m_dateFormat1;

	/**
	 * Holds the URI to the my spot table
	 */
	private Uri mUriMySpottable;

	/**
	 * Holds the URI to the Oppurtunity table
	 */
	private Uri mUriOppurtunitytable;

	/**
	 * Holds the URI to the Fingerprint table
	 */
	private Uri mUrirfsub;

	/**
	 * Used to store the data retrieved from the database of LastUsed, TimesConnected and TimesFailed from
	 * HotspotTracker Table
	 */
    public static class LastUsedStruct {
        /**
         * Holds Last used
         */
        public String LastUsed;
        /**
         * Holds count
         */
        public int count;
        /**
         * Holds Failcount
         */
        public int failCount;
    }

	/**
	 * Read existing fingerprint Records.
	 *
	 * @param bssid bssid of Hotspot whose record needs to be read
	 * @return ArrayList of fingerprint records if record exist or null.
	 */
	public ArrayList<WiseRFingerPrint> getRFSubTableRecordlist(String bssid) {
		int iBssid;
		Cursor mCursor = null;

		ArrayList<WiseRFingerPrint> list = null;

		try {
			// String.valueOf turns a null bssid into the text "null", so the query then matches
			// rows whose WIFI_BSSID is that literal text.
			mCursor = context.getContentResolver().query(mUrirfsub, null, "WIFI_BSSID=?",
					new String[] { String.valueOf(bssid) }, null);

			// No rows and any failure both give null, never an empty list. Each record gets only
			// its BSSID and SSID.
			if (mCursor != null && mCursor.getCount() > 0) {
				list = new ArrayList<WiseRFingerPrint>();
				mCursor.moveToFirst();
				do {
					WiseRFingerPrint fp = new WiseRFingerPrint();
					iBssid = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					fp.setBssid(mCursor.getString(iBssid));

					iBssid = mCursor.getColumnIndexOrThrow("WIFI_SSID");
					fp.setSsid(mCursor.getString(iBssid));

					list.add(fp);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getRFSubTableRecordlist: " + e.getMessage(), e);
		} finally {
			// Closes the cursor on every exit, including the exception path.
			if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
		}

		return list;
	}
	
	/**
	 * Builds a my spot record from the current row of the cursor.
	 */
	private ScanResults getMySpotRecord(Cursor mCursor, String ssid )
	{
		ScanResults sr_face = new ScanResults();
		sr_face.setSSID(ssid);

		int iTempInt;
		iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SNO");
		sr_face.setSNo(mCursor.getInt(iTempInt));

		iTempInt = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
		sr_face.setBSSID(mCursor.getString(iTempInt));

		iTempInt = mCursor.getColumnIndexOrThrow("NET_ID");
		sr_face.setNetworkId(mCursor.getInt(iTempInt));
		
		iTempInt = mCursor.getColumnIndexOrThrow("NET_ID");
		sr_face.setPrompt(mCursor.getInt(iTempInt));
		
		LastUsedStruct last_used_struct = GetLastUsedData( sr_face.getBSSID() );
		int iTimesConnected = GetTimesCount( sr_face.getBSSID() );
		int iTimesFailed = GetTimesFail( sr_face.getBSSID() );
		
		// The tracker counts are copied only when a last-used value exists, so records without one
		// keep the ScanResults defaults for times connected and failed.
		if( last_used_struct != null && last_used_struct.LastUsed != null )
		{
			sr_face.setLastUsed(last_used_struct.LastUsed);
			sr_face.setTimesConnected( Integer.toString(iTimesConnected) );
			sr_face.setTimesFailed( Integer.toString(iTimesFailed) );
		}
		
		iTempInt = mCursor.getColumnIndexOrThrow("LAT");
		sr_face.setLatitude( mCursor.getDouble(iTempInt) );
		
		iTempInt = mCursor.getColumnIndexOrThrow("LONG");
		sr_face.setLongitude( mCursor.getDouble(iTempInt) );
		
		iTempInt = mCursor.getColumnIndexOrThrow("PASSWORD");
		String strPsExFdb = mCursor.getString(iTempInt);
		String strPsUnEx;
		// Decryption is attempted only for a non-empty stored value, and the result is kept only
		// when it is non-empty as well. Otherwise the unencrypted password is left unset.
		if( strPsExFdb != null && strPsExFdb.length() > 0 )
		{
			strPsUnEx = sr_face.getMySpotPasswordDecrypt(strPsExFdb);
			if( strPsUnEx != null && strPsUnEx.length() > 0 )
			{
				sr_face.setMySpotPasswordUnEx(strPsUnEx);
			}
		}
		
		sr_face.setMyspot(true);
		
		iTempInt = mCursor.getColumnIndexOrThrow("CAPABILITIES");
		String strCapabilities = mCursor.getString(iTempInt);
		String strCapabilitiesActual = strCapabilities;

		// The tag "added:::" is 8 characters, so a length of at least 8 keeps substring(0, 8) in
		// range. For example, "added:::[WPA2-PSK]" marks the spot as added and leaves
		// "[WPA2-PSK]", while "added:::" alone leaves "".
		if( strCapabilities != null && strCapabilities.length() > 7 )
		{
			String strFirst8Chars = strCapabilities.substring(0, 8);
			if( strFirst8Chars.equals("added:::") )
			{
				sr_face.setMyspotAdded(true);
				int iLastPos = strCapabilities.length();
				int iLenActual = iLastPos - 8;
				if( iLenActual > 0 )
				{
					strCapabilitiesActual = strCapabilities.substring(8, iLastPos);
				}
				else
				{
					strCapabilitiesActual = "";
				}
			}
		}
		sr_face.setCapabilities(strCapabilitiesActual);
		
		iTempInt = mCursor.getColumnIndexOrThrow("PHONE_NUMBERS");
		sr_face.setPhoneNum(mCursor.getString(iTempInt));

		iTempInt = mCursor.getColumnIndexOrThrow("CONNECTION_MSG");
		sr_face.setConnectMsg(mCursor.getString(iTempInt));

		iTempInt = mCursor.getColumnIndexOrThrow("DISCONNECTION_MSG");
		sr_face.setDisConnectMsg(mCursor.getString(iTempInt));

		iTempInt = mCursor.getColumnIndexOrThrow("MSG_SEND_CRITERIA");
		sr_face.setMessageSendCriteria(mCursor.getInt(iTempInt));

        iTempInt = mCursor.getColumnIndexOrThrow("NICKNAME");
        sr_face.setNickname(mCursor.getString(iTempInt));

        iTempInt = mCursor.getColumnIndexOrThrow("LABEL");
        String label = mCursor.getString(iTempInt);
        // HotspotLabel.valueOf throws on text that names no constant. The exception reaches the
        // caller's catch, which ends that caller's read.
        if (label != null) {
            sr_face.setHotspotLabel(HotspotLabel.valueOf(label));
        }

		return sr_face;
	}
	
	/**
	 * Read existing configlist from the my spot table.
	 * 
	 * @param ssid SSID of Hotspot whose record needs to be read. 
	 * @param bssid BSSID of Hotspot to match whether that is already in the table. 
	 * @return ArrayList of configlist records if record exist or null.
	 */
	public ArrayList<ScanResults> getMySpotRecord(String ssid, String bssid) {
		int iTempInt;
		Cursor mCursor = null;
		String bssidUnEx, ssidUnEx;
		ArrayList<ScanResults> list = null;

		try {
			// Every my spot row is fetched unfiltered. The BSSID and SSID matching happens in the
			// loop below.
			mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				list = new ArrayList<ScanResults>();
				mCursor.moveToFirst();
				do {
					iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SSID");
					ssidUnEx = mCursor.getString(iTempInt);
					iTempInt = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					bssidUnEx = mCursor.getString(iTempInt);
					if( bssidUnEx != null )
					{
						if( bssidUnEx.equals(bssid) )
						{
							// A BSSID match takes precedence over any SSID matches gathered so
							// far: the list is cleared and only that row is returned, so the
							// result holds either one BSSID-matched record or every SSID-matched
							// record.
							list.clear();
							// The caller's ssid is set on the record, not the row's WIFI_SSID, so
							// a BSSID-matched row carries the requested SSID.
							list.add(getMySpotRecord(mCursor, ssid));
							break;
						}
					}
					if( ssidUnEx.equals(ssid) )
					{
						list.add(getMySpotRecord(mCursor, ssid) );
					}
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getMySpotRecord: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * Read existing my spot record using bssid.
	 *
	 * @param bssid BSSID that needs to be found in My spot record
	 * @return ScanResults struct if record exist or null.
	 */
	public ScanResults getMySpotRecordBssid(String bssid) {
		int iTempInt;
		Cursor mCursor = null;
		String bssidUnEx;
		ScanResults sr_face = null;

		try {

			// The do/while(false) lets the checks below leave early with break. The result stays
			// null for a null or empty bssid, or for an empty table.
			do
			{
				if( bssid == null || bssid.equals("") )
					break;

				// The whole table is read and matched here in Java, and the first row whose
				// WIFI_BSSID equals bssid wins.
				mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
				if (mCursor == null || mCursor.getCount() <= 0)
					break;

				mCursor.moveToFirst();
				do {
					iTempInt = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					bssidUnEx = mCursor.getString(iTempInt);
					if( bssidUnEx != null )
					{
						if( bssidUnEx.equals(bssid) )
						{
							sr_face = new ScanResults();
							iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SSID");
							sr_face.setSSID( mCursor.getString(iTempInt) );

							iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SNO");
							sr_face.setSNo(mCursor.getInt(iTempInt));

							sr_face.setBSSID(bssid);

							iTempInt = mCursor.getColumnIndexOrThrow("TIMES_CONNECTED");
							sr_face.setTimesConnected(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("TIMES_FAILED");
							sr_face.setTimesFailed(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("LAST_USED");
							sr_face.setLastUsed(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("NET_ID");
							sr_face.setNetworkId(mCursor.getInt(iTempInt));
							
							iTempInt = mCursor.getColumnIndexOrThrow("LAT");
							sr_face.setLatitude( mCursor.getDouble(iTempInt) );
							
							iTempInt = mCursor.getColumnIndexOrThrow("LONG");
							sr_face.setLongitude( mCursor.getDouble(iTempInt) );

							iTempInt = mCursor.getColumnIndexOrThrow("ACCURACY");
							sr_face.setAccuracy( mCursor.getFloat(iTempInt) );

							iTempInt = mCursor.getColumnIndexOrThrow("PASSWORD");
							String strPsExFdb = mCursor.getString(iTempInt);

							iTempInt = mCursor.getColumnIndexOrThrow("PHONE_NUMBERS");
							sr_face.setPhoneNum(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("CONNECTION_MSG");
							sr_face.setConnectMsg(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("DISCONNECTION_MSG");
							sr_face.setDisConnectMsg(mCursor.getString(iTempInt));

							iTempInt = mCursor.getColumnIndexOrThrow("MSG_SEND_CRITERIA");
							sr_face.setMessageSendCriteria(mCursor.getInt(iTempInt));

							String strPsUnEx;
							if( strPsExFdb != null && strPsExFdb.length() > 0 )
							{
								strPsUnEx = sr_face.getMySpotPasswordDecrypt(strPsExFdb);
								if( strPsUnEx != null && strPsUnEx.length() > 0 )
								{
									sr_face.setMySpotPasswordUnEx(strPsUnEx);
								}
							}
							
							sr_face.setMyspot(true);
							
							iTempInt = mCursor.getColumnIndexOrThrow("CAPABILITIES");
							String strCapabilities = mCursor.getString(iTempInt);
							String strCapabilitiesActual = strCapabilities;

							// Same "added:::" tag handling as in getMySpotRecord(Cursor, String):
							// strings of 8 or more characters are checked, and the tag is stripped
							// before storing.
							if( strCapabilities != null && strCapabilities.length() > 7 )
							{
								String strFirst8Chars = strCapabilities.substring(0, 8);
								if( strFirst8Chars.equals("added:::") )
								{
									sr_face.setMyspotAdded(true);
									int iLastPos = strCapabilities.length();
									int iLenActual = iLastPos - 8;
									if( iLenActual > 0 )
									{
										strCapabilitiesActual = strCapabilities.substring(8, iLastPos);
									}
									else
									{
										strCapabilitiesActual = "";
									}
								}
							}
							sr_face.setCapabilities(strCapabilitiesActual);

                            iTempInt = mCursor.getColumnIndexOrThrow("NICKNAME");
                            sr_face.setNickname(mCursor.getString(iTempInt));

                            String label = mCursor.getString(mCursor.getColumnIndexOrThrow("LABEL"));
                            if (label != null) {
                                sr_face.setHotspotLabel(HotspotLabel.valueOf(label));
                            }

							// Stops at the first match, so later rows with the same BSSID are
							// ignored.
							break;
						}
					}
				} while (mCursor.moveToNext());
			}while(false);
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getMySpotRecordBssid: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
		    }
		}

		return sr_face;
	}

	/**
	 * Read existing bad hotspot record using bssid.
	 *
	 * @param bssid BSSID that needs to be found in the bad hotspot table
	 * @return ScanResults struct if record exist or null.
	 */
	public ScanResults getBadHotspotRecordBssid(String bssid) {
		int iTempInt;
		Cursor mCursor = null;
		ScanResults sr_face = null;

		try {

			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null,
							"WIFI_BSSID=?", new String[] { String.valueOf(bssid) }, null);
			// Only the first matching row is read, and only BSSID, SSID and last attempt are
			// filled in.
			if (mCursor == null || mCursor.getCount() <= 0)
					return sr_face;

			// The record is created only after a row is known to exist, so the method returns null
			// when none matches.
			sr_face = new ScanResults();
			mCursor.moveToFirst();
			sr_face.setBSSID(bssid);
			iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SSID");
			sr_face.setSSID( mCursor.getString(iTempInt) );

			iTempInt = mCursor.getColumnIndexOrThrow("WIFI_LASTATTEMP");
			sr_face.setLastAttempt( mCursor.getString(iTempInt) );
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getBadHotspotRecordBssid: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return sr_face;
	}

	/**
	 * Read bssid from my spot table using Sno.
	 *
	 * @param sno Sno that needs to be found in My spot record
	 * @return Bssid, if record exist or null.
	 */
	public String getMySpotBssidOnSno(String sno) {
		int iTempInt;
		Cursor mCursor = null;
		String snoUnEx, bssidUnEx=null;

		try {
			if( sno == null || sno.equals("") )
				return bssidUnEx;

			mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
			if (mCursor == null || mCursor.getCount() <= 0)
					return bssidUnEx;

			mCursor.moveToFirst();
			do {
				iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SNO");
				snoUnEx = mCursor.getString(iTempInt);
				// WIFI_SNO is compared as text, so "7" and "07" do not match. The first matching
				// row wins.
				if( snoUnEx.equals(sno) )
				{
					iTempInt = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					bssidUnEx = mCursor.getString(iTempInt);
					break;
				}
			} while (mCursor.moveToNext());
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getMySpotBssidOnSno: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
			}
		}

		return bssidUnEx;
	}

	/**
	 * Read password from my spot table using Sno.
	 *
	 * @param sno that needs to be found in My spot record
	 * @return Ex Password, if record exist or null.
	 */
	public String getMySpotPasswordExOnSno(String sno) {
		int iTempInt;
		Cursor mCursor = null;
		String snoUnEx, strPsExFdb=null;

		try {
			if( sno == null || sno.equals("") )
				return strPsExFdb;

			mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
			if (mCursor == null || mCursor.getCount() <= 0)
					return strPsExFdb;

			mCursor.moveToFirst();
			do {
				iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SNO");
				snoUnEx = mCursor.getString(iTempInt);
				// The PASSWORD column is returned as stored, without getMySpotPasswordDecrypt. An
				// empty stored value is turned into null, so callers only test for null.
				if( snoUnEx.equals(sno) )
				{
					iTempInt = mCursor.getColumnIndexOrThrow("PASSWORD");
					strPsExFdb = mCursor.getString(iTempInt);
					if( strPsExFdb == null || strPsExFdb.length() <= 0 )
					{
						strPsExFdb = null;
					}
					break;
				}
			} while (mCursor.moveToNext());
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getMySpotPasswordExOnSno: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
			}
		}

		return strPsExFdb;
	}

	/**
	 * Read existing oppurtunity record using bssid.
	 *
	 * @param bssid BSSID to find matching oppurtunity record
	 * @return ScanResults struct containing record if exist or null.
	 */
    public ScanResults getOppurtunityRecord(String bssid) {
        int iTempInt;
        boolean bFoundInHotSpotTrackerTable = false;
        Cursor mCursor = null;

        ScanResults sr_face = null;

        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, null,
                    "WIFI_BSSID=?", new String[] { String.valueOf(bssid) }, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                sr_face = new ScanResults();
                mCursor.moveToFirst();
                sr_face.setBSSID(bssid);

                iTempInt = mCursor.getColumnIndexOrThrow("WIFI_SSID");
                sr_face.setSSID(mCursor.getString(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("OPPURTUNITY_LAC");
                sr_face.setLAC(mCursor.getInt(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("TIMES_SEEN");
                String strTimesSeen = mCursor.getString(iTempInt);
                // TIMES_SEEN is stored both as times connected and, further down, as times seen,
                // and COMMUNITY goes into the last-used field.
                sr_face.setTimesConnected(strTimesSeen);

                iTempInt = mCursor.getColumnIndexOrThrow("COMMUNITY");
                sr_face.setLastUsed(mCursor.getString(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("CAPABILITIES");
                sr_face.setCapabilities(mCursor.getString(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("PROMPT");
                sr_face.setPrompt(mCursor.getInt(iTempInt));

                // Location Details comes from Opportunite table.

                iTempInt = mCursor.getColumnIndexOrThrow("LAT");
                sr_face.setLatitude(mCursor.getDouble(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("LONG");
                sr_face.setLongitude(mCursor.getDouble(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("ACCURACY");
                sr_face.setAccuracy(mCursor.getFloat(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("OPPURTUNITY_PROVIDER");
                sr_face.setLocationProvider(mCursor.getString(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("OPPURTUNITY_IS_LOCATION_POPULATED");
                sr_face.setLocationInfoPopulated(mCursor.getInt(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("RATING");
                sr_face.setRating(mCursor.getInt(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("LAST_NOTIFY_TIME");
                sr_face.setLastNotificationTime(mCursor.getLong(iTempInt));

                sr_face.setTimesSeen(strTimesSeen);

                iTempInt = mCursor.getColumnIndexOrThrow("OPPURTUNITY_LAST_TIME_SEEN");
                sr_face.setLastTimeSeen(mCursor.getLong(iTempInt));

                iTempInt = mCursor.getColumnIndexOrThrow("IS_SENT_TO_SERVER");
                sr_face.setIsSentToServer(mCursor.getInt(iTempInt));
                
                iTempInt = mCursor.getColumnIndexOrThrow("LAST_TIME_SEEN_TIMEZONE");
                sr_face.setLastTimeSeenTimeZone(mCursor.getString(iTempInt));

                // LAST SEEN comes from HOTSPOT TABLE.

                String strLastSeenDate = null;
                // Last seen is looked up in the hotspot tracker table, not the opportunity row.
                LastUsedStruct last_used_struct = GetLastUsedData(bssid);
                // Any tracker record counts as found, even one whose LastUsed is null, so such a
                // bssid never triggers the insert below.
                if (last_used_struct != null) {
                    bFoundInHotSpotTrackerTable = true;
                    strLastSeenDate = last_used_struct.LastUsed;
                }

                // Empty, "NA" and the literal "null" are all treated as missing, and the current
                // time formatted by m_dateFormat1 is used instead.
                if (strLastSeenDate == null || strLastSeenDate.length() == 0
                        || strLastSeenDate.equals("NA") || strLastSeenDate.equals("null"))
                {
                    Date dt = Calendar.getInstance().getTime();
                    String strCurrentDateTime = m_dateFormat1.format(dt);
                    strLastSeenDate = strCurrentDateTime;
                }
                sr_face.setLastSeen(strLastSeenDate);
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "getOppurtunityRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        // The insert runs outside the try, after the cursor is closed, so any exception it throws
        // reaches the caller. It also runs when an exception stopped the read part-way, because
        // sr_face may already exist with only some fields set.
        if (!bFoundInHotSpotTrackerTable && sr_face != null) {
            // HotSpot Tracker table does not have a record for this bssid.
            // So insert into hotspot tracker table.
            InsertIntoHotspotTrackerTable(sr_face, "opportunity", 1, 0);
        }

        return sr_face;
    }

}
