package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Button;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the Wi-Fi, hotspot, RF, MySpot and opportunity tables through the
 * content resolver and maps their rows to scan results and cell site details.
 */
public class WiseContentManager extends Activity {
    private static final String dateAndTimeFormatString = "yyyy-MM-dd 'at' hh:mm:ss a";
    private static final String descString = " DESC";
    private static final String falseValueString = "false";
    private static final String trueValueString = "true";
    /**
     * getWifiMasterTableCurrentCellValues reads every column listed here. A column name not in
     * this projection makes getColumnIndexOrThrow throw.
     */
    private static final String[] WIFITABLEPROJECTION = {"WIFI_SSID", "WIFI_BSSID", "WIFI_CAPABILITY", "WIFI_LEVEL",
            "WIFI_CHANNEL_FREQUENCY", "WIFI_LINK_SPEED", "WIFI_IP_ADDRESS", "WIFI_PING_RESULT", "HS_COMMUNITY"};

    Handler.Callback mCallback;
    Button myButton;
    int sortcriteria;
    private Uri mUri;
    private Uri mUriRftable;
    private Uri mUriMySpottable;
    /**
     * Opportunity table URI.
     */
    private Uri mUriOppurtunitytable;
    private Uri mUrihotspottrackertable;
    private Uri mUriFailedusageuptable;
    private Uri mUriAutoclicktable;
    private Uri mUriUserEventTable;

    private final int LEVEL_SORT;
    private final int SIGNAL_SORT;
    private final int COMMUNITY_SORT;
    /**
     * RF finger print sub table URI.
     */
    private Uri mUrirfsub;
    /**
     * Engineering screen data.
     */
    public ArrayList<EngDataBuffer> EnggScreenData;
    /**
     * Reference to the application context.
     */
    Context context;

    private SimpleDateFormat m_dateFormat1;

    public WiseContentManager() {
        LEVEL_SORT = 1;
        SIGNAL_SORT = 2;
        COMMUNITY_SORT = 3;
        // This uses the same pattern as dateAndTimeFormatString. SimpleDateFormat is not
        // thread-safe, so this instance should not be shared across threads.
        m_dateFormat1 = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
    }

    /**
     * Initializes the URIs required to perform SQL queries on application tables.
     *
     * @param c context.
     */
    public void init(Context c) {
        // init must run before any query. Without it, the context is null, and each method logs
        // the resulting exception and returns an empty string, an empty list, false, 0 or null.
        mUri = WiseData.WiseDatabase.CONTENT_URI;
        mUriRftable = WiseData.WiseDatabase.CONTENT_URI_RF;
        mUriMySpottable = WiseData.WiseDatabase.CONTENT_URI_MYSPOT;
        mUriOppurtunitytable = WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY;
        mUrihotspottrackertable = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
        mUrirfsub = WiseData.WiseDatabase.CONTENT_URI_RF_SUB;
        mUriFailedusageuptable = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
        mUriAutoclicktable = WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI;
        mUriUserEventTable = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
        this.context = c;
    }

    private String TAG = "WiseContentManager";

    /**
     * This function fetches the last WiFi table row entry.
     *
     * @return Last WiFi table row entry, values separated by spaces
     */
    public String getWifiMasterTableCurrentCellValues() {
        // On an exception, the fields appended before the failure are still returned, so the
        // string may be partial.
        StringBuilder str = new StringBuilder();
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUri, WIFITABLEPROJECTION, null, null, null);
            if (null != mCursor) {
                // The last row is taken in the provider's default order, because no sort order is
                // passed. An empty table gives an empty string.
                if (mCursor.moveToLast()) {
                    str.append(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CAPABILITY")));
                    str.append(" " + mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LEVEL")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY")));
                    str.append(" " + mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_PING_RESULT")));
                    str.append(" " + mCursor.getString(mCursor.getColumnIndexOrThrow("HS_COMMUNITY")));
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"getWifiMasterTableCurrentCellValues: " + e.getMessage(), e);
        } finally {
            // The cursor is closed in finally so that it is released even when a column lookup
            // throws.
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return str.toString();
    }

    /**
     * Returns the bad hotspot entries that are not in My Spots.
     *
     * @return List of bad hotspots.
     */
    public ArrayList<ScanResults> getBadHotspotList() {
        Cursor mCursor = null;

        ArrayList<ScanResults> fl = new ArrayList<ScanResults>();
        try {
            mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null, null,
                    null, null);
            if (null != mCursor) {
                // The count check is required because the do-while body runs once before
                // moveToNext is tested. On an empty cursor, the first read would throw.
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        String strSSID = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID"));
                        String strBSSID = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID"));

                        // Bad hotspots whose SSID and BSSID are already in My Spots are left out
                        // of the result.
                        if (false == WiseWiFiService.isSSIDInMySpots(strSSID, strBSSID)) {
                            ScanResults scanres = new ScanResults();
                            scanres.setBSSID(mCursor.getString(mCursor
                                    .getColumnIndexOrThrow("WIFI_BSSID")));
                            scanres.setSSID(strSSID);
                            scanres.setLastAttempt(mCursor.getString(mCursor
                                    .getColumnIndexOrThrow("WIFI_LASTATTEMP")));
                            fl.add(scanres);
                        }
                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"getBadHotspotList: " + e.getMessage(), e);
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return fl;

    }

    /**
     * This method will return a list of My Spot entries.
     *
     * @return List of entries.
     */
    public ArrayList<ScanResults> getMySpotList() {
        Cursor mCursor = null;
        ArrayList<ScanResults> fl = new ArrayList<ScanResults>();
        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                    null, null, null, null);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        ScanResults scanres = new ScanResults();
                        scanres.setSNo(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("WIFI_SNO")));
                        scanres.setBSSID(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_BSSID")));
                        scanres.setSSID(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_SSID")));
                        scanres.setTimesConnected(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("TIMES_CONNECTED")));
                        scanres.setTimesFailed(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("TIMES_FAILED")));
                        scanres.setLastUsed(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("LAST_USED")));

                        scanres.setNetworkId(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("NET_ID")));
                        scanres.setLatitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LAT")));
                        scanres.setLongitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LONG")));
                        scanres.setAccuracy(mCursor.getFloat(mCursor
                                .getColumnIndexOrThrow("ACCURACY")));
                        scanres.setPhoneNum(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("PHONE_NUMBERS")));
                        scanres.setConnectMsg(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("CONNECTION_MSG")));
                        scanres.setDisConnectMsg(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("DISCONNECTION_MSG")));
                        scanres.setMessageSendCriteria(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("MSG_SEND_CRITERIA")));

                        String strPsExFdb = mCursor.getString(mCursor
                                .getColumnIndexOrThrow("PASSWORD"));
                        // The decrypted password is set only when both the stored value and its
                        // decryption are non-null and non-empty. Otherwise it is left unset.
                        if (null != strPsExFdb) {
                            if (strPsExFdb.length() > 0) {
                                String strPsUnEx = scanres.getMySpotPasswordDecrypt(strPsExFdb);
                                if (null != strPsUnEx) {
                                    if (strPsUnEx.length() > 0) {
                                        scanres.setMySpotPasswordUnEx(strPsUnEx);
                                    }
                                }
                            }
                        }
                        scanres.setMyspot(true);

                        // Capabilities of manually added spots carry an "added:::" prefix
                        String strCapabilities = mCursor.getString(mCursor
                                .getColumnIndexOrThrow("CAPABILITIES"));
                        String strCapabilitiesActual = strCapabilities;
                        if (null != strCapabilities) {
                            // Manually added spots store capabilities behind the 8-character
                            // prefix "added:::", so at least 8 characters are needed before
                            // substring(0, 8) can run. For example, "added:::[WPA2-PSK]" is
                            // flagged as added and becomes "[WPA2-PSK]". Values shorter than 8
                            // characters, or without the prefix, are kept unchanged.
                            if (strCapabilities.length() > 7) {
                                String strFirst8Chars = strCapabilities.substring(0, 8);
                                if (strFirst8Chars.equals("added:::")) {
                                    scanres.setMyspotAdded(true);
                                    int iLastPos = strCapabilities.length();
                                    int iLenActual = iLastPos - 8;
                                    if (0 < iLenActual) {
                                        strCapabilitiesActual = strCapabilities.substring(8, iLastPos);
                                    } else {
                                        // The value is exactly "added:::" with nothing after it,
                                        // so the spot is still flagged as added and its
                                        // capabilities become an empty string.
                                        strCapabilitiesActual = "";
                                    }
                                }
                            }
                        }
                        scanres.setCapabilities(strCapabilitiesActual);

                        scanres.setNickname(mCursor.getString(mCursor.getColumnIndexOrThrow("NICKNAME")));
                        String label = mCursor.getString(mCursor.getColumnIndexOrThrow("LABEL"));
                        if (label != null){
                            // valueOf throws for a name that is not a HotspotLabel constant. The
                            // catch below then ends the loop, so the list holds only the rows read
                            // before that one.
                            scanres.setHotspotLabel(HotspotLabel.valueOf(label));
                        }

                        fl.add(scanres);

                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"getMySpotList: " + e.getMessage(), e);
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return fl;
    }

    /**
     * This method will search the RF finger print sub table to check if an entry already exists
     * for the given BSSID and cell ID.
     *
     * @param bssid BSSID of the HotSpot
     * @param cellid Cell ID
     * @return true if an entry exists
     */
    public boolean findrecordinRFSubTable(String bssid, int cellid) {
        boolean ret = false;
        Cursor mCursor = null;
        try {
            // String.valueOf turns a null BSSID into the text "null", so a null argument matches
            // only rows whose BSSID is literally "null".
            mCursor = context.getContentResolver().query(mUrirfsub,
                    null, "WIFI_BSSID=? AND CELLID=?",
                    new String[]{String.valueOf(bssid), String.valueOf(cellid)}, null);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"findrecordinRFSubTable: " + e.getMessage(), e);
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return ret;
    }

    /**
     * This method will search for a record in RF finger print sub table.
     *
     * @param bssid BSSID
     * @return Returns list of cell sites, or null if none were found
     */
    public ArrayList<CellSiteDetails> getRFSubTableRecord(String bssid) {
        Cursor mCursor = null;
        // The result stays null, not an empty list, when no rows match or the query throws.
        // Callers must check for null.
        ArrayList<CellSiteDetails> fl = null;
        try {
            mCursor = context.getContentResolver().query(mUrirfsub,
                    null, "WIFI_BSSID=?",
                    new String[]{String.valueOf(bssid)}, null);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    fl = new ArrayList<CellSiteDetails>();
                    mCursor.moveToFirst();

                    do {

                        CellSiteDetails fp = new CellSiteDetails();
                        fp.setCellId(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("CELLID")));
                        fp.setRSSI(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("RSSI")));

                        fl.add(fp);

                    } while (mCursor.moveToNext());

                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"getRFSubTableRecord: " + e.getMessage(), e);
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return fl;
    }

    /**
     * This method will delete the RF finger print entries of every Wi-Fi table entry with the supplied
     * Location Area Code (LAC).
     *
     * @param LAC Location Area Code
     */
    private void deleteRFTableRecord(int LAC) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUri, null
                    , "CELL_LAC=" + LAC, null, null);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        // Each Wi-Fi table row with this LAC triggers one delete by its BSSID. The
                        // same BSSID may be deleted more than once if it appears on several rows.
                        DeleteRFfingerPrintTableRecord(mCursor
                                .getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,"deleteRFTableRecord: " + e.getMessage(), e);
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
    }

    /**
     * This function reads the Oppurtunity Entries from the opportunity table.
     *
     * @return list of Oppurtunity Entries having Times seen greater than 3 from
     * database.
     */
    public ArrayList<ScanResults> getOppurtunityList() {
        return getOppurtunityList(DaoConstants.TIMES_SEEN_GREATER_THAN_3, null, null);
    }

    public int getOppurtunityCount() {
        int oppListCount = 0;
        Cursor mCursor = null;
        try {
            // Only the BSSID column is projected because only the row count is used. The selection
            // matches getOppurtunityList(), so the two agree. The method returns 0 on a null
            // cursor or an error.
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, DaoConstants.OPPURTUNITY_BSSID_ARRAY, DaoConstants.TIMES_SEEN_GREATER_THAN_3, null, null);
            if (null != mCursor) {
                oppListCount = mCursor.getCount();
            }
        } catch (Exception e) {
            // Only the exception text is logged here, without the stack trace that the other
            // methods pass along.
            SmartWiFiLog.e(TAG, e.toString());
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return oppListCount;
    }
    /**
     * This function reads all Oppurtunity Entries from the opportunity table.
     *
     * @return list of all Oppurtunity Entries from database.
     */
    public ArrayList<ScanResults> getRawOppurtunityList() {
        // A null selection reads every opportunity row with no times-seen filter. Like every read
        // here, it also adds tracker entries for unseen BSSIDs.
        return getOppurtunityList(null, null, null);
    }

    /**
     * Return a list of Oppurunities sorted by number of times seen descending, up to limit.
     *
     * @param topHotspotCount maximum number of entries
     * @return the top opportunities
     */
    public List<ScanResults> getTopHotspotOpportunities(int topHotspotCount) {
        // The limit travels inside the sort order string because ContentResolver.query has no
        // separate limit argument. For example, a count of 5 yields "<times seen desc> LIMIT 5".
        // In SQLite, 0 returns no rows and a negative limit means no limit.
        String sortOrder = DaoConstants.TIMES_SEEN_SORT_DESC + " LIMIT " + topHotspotCount;

        // Only opportunities passing the times-seen threshold of this constant are candidates for
        // the top list.
        List<ScanResults> topOpportunities = getOppurtunityList(DaoConstants.TIMES_SEEN_GT_OR_EQ_20, null, sortOrder);
        SmartWiFiLog.d(TAG, "Top Opportunities: " + topOpportunities);
        return topOpportunities;
    }

    /**
     * Get a List of Opportunities that have been seen enough times to be considered at least "Notification Worthy."
     * The list has two parts.  First it will contain the top hotspots up to limit. This list is decided by sorting
     * the opportunities by Times Seen and taking up to limit. The second part will contain the oppurtunities that
     * are worth notifying that aren't in the top hotspots list.  This list can be any size.
     *
     * @param topHotspotCount maximum number of top hotspots
     * @return the notifiable opportunities
     */
    public List<ScanResults> getNotifiableOpportunities(int topHotspotCount, long notificationThreshold, long notificationTime) {
        List<ScanResults> results = new ArrayList<ScanResults>();
        // The top list is fetched first, because its BSSIDs decide which rows the second query
        // excludes.
        List<ScanResults> topHotspots = getTopHotspotOpportunities(topHotspotCount);

        //Make the query string in the format c1, c2, c3 ... cN
        StringBuilder selection = new StringBuilder(DaoConstants.NOTIFIABLE_OPPORTUNITIES);
        String[] selectionArgs = null;
        //if the topHotspots list is bigger than 0 then we should build up a not in string for SQLite
        if (topHotspots.size() > 0) {
            // There is one argument per "?" placeholder, so both counts always match. For example,
            // 3 top hotspots give "NOT IN (?,?,?)" with 3 BSSIDs. With no top hotspots, the base
            // selection is used alone and the arguments stay null.
            selectionArgs = new String[topHotspots.size()];
            selection.append(DaoConstants.NOTIFIABLE_OPPORTUNITIES_NOT_IN_TOP).append("(");
            for (int i = 0; i < topHotspots.size(); ++i) {
                ScanResults topHotspot = topHotspots.get(i);
                //if we are going to put another BSSID into the not in list we need a comma
                if (i > 0) {
                    selection.append(",");
                }
                //add the ? to the query for safety so SQL Injection does not happen from a malformed BSSID
                selection.append("?");
                selectionArgs[i] = topHotspot.getBSSID();
            }
            //close off the not in list
            selection.append(")");
        }

        // Rows already in the top list are excluded by BSSID, so the two parts of the result do
        // not repeat an entry. This query also inserts tracker rows for unseen BSSIDs.
        ArrayList<ScanResults> notifiableOpportunities = getOppurtunityList(selection.toString(), selectionArgs, null);
        SmartWiFiLog.d(TAG, "Other Notifiable Opportunities: " + notifiableOpportunities);

        //note that addAll will leave the list in the same order as you give it in.  So if topHotspots is added first
        //it will keep it's descending order for times seen.
        results.addAll(topHotspots);
        //note that the other opportunities currently have no order
        results.addAll(notifiableOpportunities);

        return results;
    }

    /**
     * This function reads the Oppurtunity Entries from the opportunity table.
     *
     * @return list of Oppurtunity Entries from database.
     */
    private ArrayList<ScanResults> getOppurtunityList(String selection, String[] selectionArgs, String sortOrder) {
        // Reading has a side effect. Every returned row whose BSSID has no hotspot tracker entry
        // is inserted into the tracker table with "opportunity", 1 and 0. One extra lookup runs
        // per row.
        Cursor mCursor = null;
        ArrayList<ScanResults> fl = new ArrayList<ScanResults>();
        try {
            SmartWiFiLog.d(TAG, String.format("Executing opportunity list query: selection=[%s], selectionArgs=[%s], sortOrder=[%s]",
                    selection, Arrays.toString(selectionArgs), sortOrder));
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, null, selection, selectionArgs,
                    sortOrder);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        ScanResults scanres = new ScanResults();
                        scanres.setBSSID(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_BSSID")));
                        scanres.setSSID(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_SSID")));
                        scanres.setLAC(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("OPPURTUNITY_LAC")));
                        scanres.setTimesSeen(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("TIMES_SEEN")));
                        scanres.setCommunity(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("COMMUNITY")));
                        scanres.setCapabilities(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("CAPABILITIES")));
                        scanres.setPrompt(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("PROMPT")));

                        scanres.setLatitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LAT")));

                        scanres.setLongitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LONG")));

                        scanres.setAccuracy(mCursor.getFloat(mCursor
                                .getColumnIndexOrThrow("ACCURACY")));

                        scanres.setLocationProvider(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("OPPURTUNITY_PROVIDER")));

                        scanres.setLocationInfoPopulated(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("OPPURTUNITY_IS_LOCATION_POPULATED")));

                        scanres.setRating(mCursor.getInt(mCursor.getColumnIndexOrThrow("RATING")));

                        scanres.setLastNotificationTime(mCursor.getLong(mCursor.getColumnIndexOrThrow("LAST_NOTIFY_TIME")));

                        scanres.setNetworkCarrierCode(mCursor.getString(mCursor.getColumnIndexOrThrow("NETWORK_CARRIER_CODE")));
                        scanres.setLastTimeSeen(mCursor.getLong(mCursor.getColumnIndexOrThrow("OPPURTUNITY_LAST_TIME_SEEN")));
                        scanres.setIsSentToServer(mCursor.getInt(mCursor.getColumnIndexOrThrow("IS_SENT_TO_SERVER")));
                        scanres.setLastTimeSeenTimeZone(mCursor.getString(mCursor.getColumnIndexOrThrow("LAST_TIME_SEEN_TIMEZONE")));

                        String strLastSeenDate = null;
                        boolean bFoundInHotSpotTrackerTable = false;

                        // A non-null result means the BSSID already has a hotspot tracker entry,
                        // which suppresses the insert below.
                        LastUsedStruct lastused = GetLastUsedData(scanres.getBSSID());
                        if (null != lastused) {
                            bFoundInHotSpotTrackerTable = true;
                            strLastSeenDate = lastused.LastUsed;
                        }

                        // A missing or empty last-used value, "NA", or the literal text "null" all
                        // fall back to the current time. It uses the 12-hour "yyyy-MM-dd 'at'
                        // hh:mm:ss a" pattern with an AM/PM marker.
                        if (null == strLastSeenDate || 0 == strLastSeenDate.length() || strLastSeenDate.equals("NA")) {
                            Calendar c = Calendar.getInstance();
                            strLastSeenDate = m_dateFormat1.format(c.getTime());
                        } else if (strLastSeenDate.equals("null")) {
                            Calendar c = Calendar.getInstance();
                            strLastSeenDate = m_dateFormat1.format(c.getTime());
                        }

                        scanres.setLastSeen(strLastSeenDate);

                        if (!bFoundInHotSpotTrackerTable) {
                            InsertIntoHotspotTrackerTable(scanres, "opportunity", 1, 0);
                        }
                        fl.add(scanres);
                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG ,e.toString());
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return fl;
    }

    /**
     * Only LastUsed is read by the opportunity mapping in this class.
     */
    public static class LastUsedStruct {
        public String LastUsed;
        public int count;
        public int failCount;
    }

}
