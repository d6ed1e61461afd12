package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.model.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Thin wrapper over the content-provider tables for my spots, opportunities, the hotspot tracker,
 * auto-click entries and failed usage uploads. Every method catches and logs its own exceptions
 * and never rethrows, so callers learn of a failure only through a null or zero return, or not at
 * all. context and the table URIs must be set before any call; if they are null the resulting
 * exception is caught and logged like any other.
 */
public class WiseContentManager extends Activity {

    Context context;

    private Uri mUriMySpottable;
    private Uri mUriOppurtunitytable;
    private Uri mUrihotspottrackertable;
    private Uri mUriAutoclicktable;
    private Uri mUriFailedusageuptable;

    private String TAG;

    /**
     * Values read from the newest hotspot tracker row for one BSSID.
     */
    public static class LastUsedStruct {
        public String LastUsed;
        public int    count;
        public int    failCount;
    }

    public void UpdateMyspotTable(ScanResults WifiInfo) {

        Cursor mCursor = null;

        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);

            ContentValues values = new ContentValues(8);
            // A null argument writes nothing and logs nothing.
            if (WifiInfo != null) {
                values.put("WIFI_BSSID", WifiInfo.getBSSID());
                values.put("WIFI_SSID", WifiInfo.getSSID());
                values.put("TIMES_CONNECTED", WifiInfo.getTimesConnected());
                values.put("TIMES_FAILED", WifiInfo.getTimesFailed());
                values.put("LAST_USED", WifiInfo.getLastUsed());
                values.put("NET_ID", WifiInfo.getNetworkId());
                values.put("CONNECTION_MSG", WifiInfo.getConnectMsg());
                values.put("DISCONNECTION_MSG", WifiInfo.getDisConnectMsg());
                values.put("MSG_SEND_CRITERIA", WifiInfo.getMessageSendCriteria());
                values.put("PHONE_NUMBERS", WifiInfo.getPhoneNum());

                //store the new location info ONLY if the new location has better accuracy than the current one
                double currentLoactionAccuraacy = WifiInfo.getAccuracy();
                LocationInfo newLocationInfo = LocationServices.getLocationInfo();

                // A smaller accuracy value is a tighter fix, and -1 means no location is stored
                // yet. With 50 stored, a new reading of 20 replaces it and a reading of 80 does
                // not. If getLocationInfo returns null, the exception skips the whole update.
                if ((currentLoactionAccuraacy > newLocationInfo.getAccuracy()) || (currentLoactionAccuraacy == -1)) {
                    values.put("ACCURACY", newLocationInfo.getAccuracy());
                    values.put("LAT", newLocationInfo.getLatitude());
                    values.put("LONG", newLocationInfo.getLongitude());
                }

                // PASSWORD is written only when a non-empty plain password is present; otherwise
                // the stored value is left alone.
                String strPsUnEx = WifiInfo.getMySpotPasswordUnEx();
                if (strPsUnEx != null && strPsUnEx.length() > 0) {
                    String strPsEx = WifiInfo.getMySpotPasswordEncrypt(strPsUnEx);
                    if (strPsEx != null && strPsUnEx.length() > 0)
                        values.put("PASSWORD", strPsEx);
                }
                // Put the added flag in capabilities
                String strCapabilities = WifiInfo.getCapabilities();
                // The added flag travels as an "added:::" prefix inside the capabilities text, so
                // for added spots the column does not hold the raw capabilities.
                if (WifiInfo.isMyspotAdded()) strCapabilities = "added:::" + WifiInfo.getCapabilities();

                values.put("CAPABILITIES", strCapabilities);

                values.put("NICKNAME", WifiInfo.getNickname());
                // A null label leaves the stored LABEL unchanged.
                if (WifiInfo.getHotspotLabel() != null)
                    values.put("LABEL", WifiInfo.getHotspotLabel().toString());
                // Only the row whose WIFI_SNO matches is updated, with the serial number compared
                // as quoted text. If no row matches, nothing is written.
                context.getContentResolver().update(mUriMySpottable, values, "WIFI_SNO" + "=" + "\"" + String.valueOf(WifiInfo.getSNo()) + "\"", null);
            }

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateMyspotTable: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void UpdateHotSpotTrackerTable(ScanResults wifiInfo, String type, int count_, int failCount_) {

        Cursor mCursor = null;

        try {
            if (wifiInfo != null) {

                mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                             null,
                                                             "HT_BSSID" + "=?",
                                                             new String[] { wifiInfo.getBSSID() },
                                                             "HT_DATE" + " DESC");

                if (mCursor != null && mCursor.getCount() > 0) {

                    mCursor.moveToFirst();

                    // This pattern has to match the one in the other tracker methods, because rows
                    // are found and aged by comparing HT_DATE as text.
                    SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

                    ContentValues values = new ContentValues(4);
                    values.put("HT_BSSID", wifiInfo.getBSSID());
                    values.put("HT_DATE", timeFormate.format(Calendar.getInstance().getTime()));
                    values.put("HT_TYPE", type);
                    values.put("HT_COUNT", count_);
                    values.put("HT_FAIL", failCount_);

                    // Only the newest row for this BSSID is targeted: it is matched on BSSID plus
                    // its old HT_DATE, and its date is moved to now. If the BSSID has no row,
                    // nothing is written; this method never inserts.
                    context.getContentResolver().update(mUrihotspottrackertable, values, "HT_BSSID" + "=?" + " AND " + "HT_DATE" + "=?", new String[] { wifiInfo.getBSSID(), mCursor.getString(mCursor.getColumnIndexOrThrow("HT_DATE")) });
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateHotSpotTrackerTable: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void UpdateHotSpotTrackerTable(String wifiInfoBSSID, String type, int count_, int failCount_) {

        Cursor mCursor = null;

        try {
            // String.valueOf turns a null BSSID into the text "null", so the query still runs; the
            // null check below then stops the update.
            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         "HT_BSSID" + "=?",
                                                         new String[] { String.valueOf(wifiInfoBSSID) },
                                                         "HT_DATE" + " DESC");

            if (mCursor != null && mCursor.getCount() > 0 && wifiInfoBSSID != null) {

                mCursor.moveToFirst();

                SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

                ContentValues values = new ContentValues(4);
                values.put("HT_BSSID", wifiInfoBSSID);
                values.put("HT_DATE", timeFormate.format(Calendar.getInstance().getTime()));
                values.put("HT_TYPE", type);
                values.put("HT_COUNT", count_);
                values.put("HT_FAIL", failCount_);

                context.getContentResolver().update(mUrihotspottrackertable, values, "HT_BSSID" + "=?" + " AND " + "HT_DATE" + "=?", new String[] { wifiInfoBSSID, mCursor.getString(mCursor.getColumnIndexOrThrow("HT_DATE")) });
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateHotSpotTrackerTable: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

    }

    public void UpdateOppurtunityTable(ScanResults WifiInfo) {

        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            ContentValues values = new ContentValues(4);
            if (WifiInfo != null) {
                values.put("WIFI_BSSID", WifiInfo.getBSSID());
                values.put("WIFI_SSID", WifiInfo.getSSID());
                values.put("OPPURTUNITY_LAC", WifiInfo.getLAC());
                values.put("TIMES_SEEN", WifiInfo.getTimesSeen());
                values.put("COMMUNITY", WifiInfo.getHSCommunity());
                values.put("CAPABILITIES", WifiInfo.getCapabilities());
                values.put("PROMPT", WifiInfo.IsPromptActive());
                values.put("LAT", WifiInfo.getLatitude());
                values.put("LONG", WifiInfo.getLongitude());
                values.put("ACCURACY", WifiInfo.getAccuracy());
                values.put("OPPURTUNITY_PROVIDER", WifiInfo.getLocationProvider());
                values.put("OPPURTUNITY_IS_LOCATION_POPULATED", WifiInfo.getLocationInfoPopulated());
                values.put("RATING", WifiInfo.getRating());
                values.put("LAST_NOTIFY_TIME", WifiInfo.getLastNotificationTime());
                values.put("NETWORK_CARRIER_CODE", WifiInfo.getNetworkCarrierCode());

                //Store the most recent last-seen-time
                values.put("OPPURTUNITY_LAST_TIME_SEEN", WifiInfo.getLastTimeSeen());
                values.put("IS_SENT_TO_SERVER", WifiInfo.getIsSentToServer());
                values.put("LAST_TIME_SEEN_TIMEZONE", WifiInfo.getLastTimeSeenTimeZone());

                // Keyed on BSSID alone, so every row with that BSSID gets these values. Status is
                // the number of rows changed, 0 when the BSSID is not stored, since this method
                // does not insert.
                int Status = context.getContentResolver().update(mUriOppurtunitytable, values, "WIFI_BSSID" + "=?", new String[] { WifiInfo.getBSSID() });

                SmartWiFiLog.d(TAG, "Updated opportunity: " + WifiInfo);
                SmartWiFiLog.d(TAG, "Updated opportunity Status: " + Status);

            }

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateOppurtunityTable: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    /**
     * Returns null for a null or empty BSSID, when no row exists, or on error. Otherwise it reads
     * the first row in descending HT_DATE text order.
     */
    public LastUsedStruct GetLastUsedData(String bssid) {
        LastUsedStruct ret = null;
        Cursor mCursor = null;
        try {
            if (bssid == null || bssid.equals(""))
                return ret;

            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         "HT_BSSID" + "=?",
                                                         new String[] { bssid },
                                                         "HT_DATE" + " DESC");

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                ret = new LastUsedStruct();
                ret.LastUsed = mCursor.getString(mCursor.getColumnIndexOrThrow("HT_DATE"));
                ret.count = mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_COUNT"));
                ret.failCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_FAIL"));
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "GetLastUsedData: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return ret;
    }

    /**
     * Removes every row with this SSID, which can cover several BSSIDs that share the name.
     */
    public void DeleteMySpotTableRecord(String SSID) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            context.getContentResolver().delete(mUriMySpottable, "WIFI_SSID" + "=?", new String[] { SSID });

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteMySpotTableRecord: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void DeleteMySpotTableRecordBasedOnSno(int sno) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // The serial number is compared as quoted text, the same way UpdateMyspotTable matches
            // it.
            context.getContentResolver().delete(mUriMySpottable, "WIFI_SNO" + "=" + "\"" + sno + "\"", null);

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteMySpotTableRecordBasedOnSno: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    /**
     * Returns null, not an empty list, when the BSSID has no rows or the query fails. Rows come
     * back in provider order.
     */
    public ArrayList<ScanResults> GetHotspotTrackerList(String bssid) {
        ArrayList<ScanResults> ret = null;
        Cursor mCursor = null;
        try {

            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         "HT_BSSID" + "=?",
                                                         new String[] { bssid },
                                                         null);

            if (mCursor != null && mCursor.getCount() > 0) {

                ret = new ArrayList<ScanResults>();

                mCursor.moveToFirst();
                do {

                    String Type = mCursor.getString(mCursor.getColumnIndexOrThrow("HT_TYPE"));

                    ScanResults scanResult = new ScanResults();

                    scanResult.setBSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("HT_BSSID")) /*BSSID*/);
                    // A row whose type is none of the three known values keeps the ScanResults
                    // default for the my spot flags. A null type throws, and the rows already
                    // added are still returned.
                    if (Type.equals("opportunity"))
                        scanResult.setMyspot(false);
                    else if (Type.equals("myspot"))
                        scanResult.setMyspot(true);
                    else if (Type.equals("mysp_added")) {
                        scanResult.setMyspot(true);
                        scanResult.setMyspotAdded(true);
                    }

                    scanResult.setCount(mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_COUNT") /*Success Count*/));
                    scanResult.setFailCount(mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_FAIL") /*Fail Count*/));
                    ret.add(scanResult);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "GetHotspotTrackerList: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return ret;
    }

    /**
     * Removes every tracker row for the BSSID, whatever its date.
     */
    public void DeleteHotspotTrackerTableRecord(String bssid) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            context.getContentResolver().delete(mUrihotspottrackertable, "HT_BSSID" + "=?", new String[] { bssid });

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteHotspotTrackerTableRecord: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void DeleteBadHotspotTableRecord(String bssid) {
        Cursor mCursor = null;
        try {
            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, "WIFI_BSSID" + "=?", new String[] { bssid });
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteBadHotspotTableRecord: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void DeleteHotspotTrackerRecordBeforoneWeek(String bssid) {
        Cursor mCursor = null;
        try {
            Calendar prevcal = Calendar.getInstance();
            long timnow = prevcal.getTimeInMillis();
            // The age limit comes from this threshold, not from a fixed week, whatever the method
            // name says.
            long oldtimediff = WiseWiFiService.getOppurtunityListAgedThresholdDuration();
            long diff = timnow - oldtimediff;
            prevcal.setTimeInMillis(diff);
            SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // HT_DATE is stored as formatted text, so "older than the cutoff" is a string
            // comparison against text in the same pattern. With a threshold of 604,800,000 ms the
            // cutoff is seven days before now. Only rows for this BSSID are removed.
            context.getContentResolver().delete(mUrihotspottrackertable, "HT_BSSID" + "=? AND " + "HT_DATE" + " < ?", new String[] { bssid, timeFormate.format(prevcal.getTime()) });

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteHotspotTrackerRecordBeforoneWeek: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    /**
     * Returns the number of rows deleted, 0 when none match or on error.
     */
    public int DeleteOppurtunityTableRecord(String bssid) {
        Cursor mCursor = null;
        int count = 0;
        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            count = context.getContentResolver().delete(mUriOppurtunitytable, "WIFI_BSSID" + "=?", new String[] { bssid });
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteOppurtunityTableRecord: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return count;
    }

    /**
     * Removes every opportunity row with this SSID, which can span several BSSIDs.
     */
    public int DeleteOppurtunityTableRecordfromssid(String ssid) {

        Cursor mCursor = null;
        int count = 0;
        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            count = context.getContentResolver().delete(mUriOppurtunitytable, "WIFI_SSID" + "=?", new String[] { ssid });
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteOppurtunityTableRecordfromssid: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return count;
    }

    /**
     * Synchronized so that concurrent callers on this instance do not run the count check and the
     * delete at the same time.
     */
    public synchronized void deleteFailedUsageUploadList(int iIndexValue) {
        Cursor mCursor = null;

        try {
            // If this query fails, mCursor stays null and the else branch below logs that.
            mCursor = context.getContentResolver().query(mUriFailedusageuptable, null, null, null, null);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "deleteFailedUsageUploadList: "+e.getMessage(), e);
        }

        try {
            // When the table is empty, or the cursor could not be opened, no delete is issued and
            // the case is only logged.
            if (mCursor != null && mCursor.getCount() > 0) {
                //only delete items that are <= iIndexValue
                String index_value = Integer.toString(iIndexValue);
                // With iIndexValue 5 this becomes FU_INDEX <= "5", removing entries up to and
                // including that index.
                String strWhere = "FU_INDEX" + " <= \"" + index_value + "\"";
                Uri uri = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
                DataUsageRecorder.printLogInfo(TAG + " HDU: will be performing delete for where string: " + strWhere);
                context.getContentResolver().delete(uri, strWhere, null);
            } else {
                if (mCursor == null) {
                    DataUsageRecorder.printLogInfo(TAG + "HDU: ERR: getting cursor for delete: ");
                } else {
                    DataUsageRecorder.printLogInfo(TAG + "HDU: ERR: mCursor.getCount() is 0? = " + mCursor.getCount());
                }
            }

        } catch (Exception e) {
            DataUsageRecorder.printLogInfo("in WiseContentManager.DeleteFailedUsageUpload ERR In trying delete, exception : " + e.toString());
            SmartWiFiLog.e(TAG, "deleteFailedUsageUploadList: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void DeleteAutoClickList() {
        Cursor mCursor = null;

        try {
            mCursor = context.getContentResolver().query(mUriAutoclicktable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);

            Uri uri = WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI;

            // A null selection removes every row behind AUTO_CLICK_ENTRY_URI.
            context.getContentResolver().delete(uri, null, null);

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteAutoClickList: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public void DeleteClickThroughRecord(String ID) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUriAutoclicktable,
                                                         null,
                                                         "ACE_ID" + "=?",
                                                         new String[] { ID },
                                                         null);

            Uri uri = WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI;
            // Removes every auto-click row with this ID.
            context.getContentResolver().delete(uri, "ACE_ID" + "=?", new String[] { ID });

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteClickThroughRecord: "+e.getMessage(), e);
        }finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

    }

    public void updateClickThroughLoginTableColumnUTS(String ID, Boolean UTS) {

        Cursor mCursor = null;
        String selection = "ACE_ID" + "=?";
        String[] selectionArgs = new String[] { ID };
        try {

            mCursor = context.getContentResolver().query(mUriAutoclicktable,
                                                         null,
                                                         selection,
                                                         selectionArgs,
                                                         null);

            // The update runs only when a row with this ID already exists; it never inserts one.
            if (mCursor != null && mCursor.getCount() > 0) {
                ContentValues updatedValues = new ContentValues();
                updatedValues.put("ACE_ID", ID);
                updatedValues.put("ACE_UTS", UTS);
                context.getContentResolver().update(mUriAutoclicktable, updatedValues, selection, selectionArgs);
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "updateClickThroughLoginTableColumnUTS: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }

        }
    }
}
