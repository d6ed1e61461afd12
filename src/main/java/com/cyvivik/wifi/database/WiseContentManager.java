/*
 * Gives the rest of the app one object for reading and writing its local tables through the
 * content resolver: the Wi-Fi master (community) table, the RF fingerprint table and its per-cell
 * sub table, and the My Spot, bad hotspot, opportunity, hotspot tracker, failed usage upload,
 * auto-click and user event tables. init must run before anything else, because it stores the
 * context and the table URIs that every query uses. Read methods map cursor rows into ScanResults,
 * CellSiteDetails or WiseRFingerPrint objects. Opportunity reads also look up the newest hotspot
 * tracker row and insert one when none exists, so they write as well as read. Fingerprint matching
 * chains getWiseFPList, MakeArrayUnique and GetBSSIDMatchRecordComminityList, and the local sort
 * helpers reorder the caller's list in place through SortList, keyed on the shared sortcriteria
 * field. Most methods catch and log exceptions and return null, empty or zero instead of throwing.
 */
package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.widget.Button;
import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.FailedUsageUploadInfo;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.UserEventData;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.model.LocationInfo;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the Wi-Fi, hotspot, RF, MySpot and opportunity tables through the
 * content resolver and maps their rows to scan results and cell site details.
 */
public class WiseContentManager extends Activity {
    /**
     * Pattern for HT_DATE values: year-month-day, a literal 'at', then a 12-hour clock with an
     * AM/PM marker. The tracker writers spell the same pattern out inline, so every copy must
     * change together or moveToNewestTrackerRow stops parsing the stored dates. Because of the
     * 12-hour clock, text order and time order differ: on the same day '09:15:00 PM' sorts before
     * '11:30:00 AM' as text, although it is the later time.
     */
    private static final String dateAndTimeFormatString = "yyyy-MM-dd 'at' hh:mm:ss a";
    private static final String descString = " DESC";
    private static final String falseValueString = "false";
    private static final String trueValueString = "true";
    /**
     * Projection used by getWifiMasterTableCurrentCellValues. That method looks up all nine
     * columns by name with getColumnIndexOrThrow, so dropping a name here makes the lookup throw.
     * The exception is caught, and the caller gets whatever part of the string was already built.
     */
    private static final String[] WIFITABLEPROJECTION = {"WIFI_SSID", "WIFI_BSSID", "WIFI_CAPABILITY", "WIFI_LEVEL",
            "WIFI_CHANNEL_FREQUENCY", "WIFI_LINK_SPEED", "WIFI_IP_ADDRESS", "WIFI_PING_RESULT", "HS_COMMUNITY"};

    Handler.Callback mCallback;
    Button myButton;
    /**
     * Sort key read by SortList. Each getLocal*List method sets it to LEVEL_SORT, SIGNAL_SORT or
     * COMMUNITY_SORT just before sorting. It is instance state, so a sort uses whatever key was
     * last set on this object.
     */
    int sortcriteria;
    /**
     * Table URIs. All of them stay null until init copies them from WiseData.WiseDatabase. mUri is
     * the Wi-Fi master table, which the search methods call the community list.
     */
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

    /**
     * Codes stored in sortcriteria. The constructor assigns them 1, 2 and 3, and SortList only
     * needs them to be distinct.
     */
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

    /**
     * Formats the current time written as a last-seen value when the tracker table has none. It
     * uses the HT_DATE pattern, so that text looks exactly like a tracker date.
     */
    private SimpleDateFormat m_dateFormat1;

    /**
     * Sets only the sort codes and the date formatter. The context and URIs stay null, so init
     * must be called before any database method.
     */
    public WiseContentManager() {
        LEVEL_SORT = 1;
        SIGNAL_SORT = 2;
        COMMUNITY_SORT = 3;
        m_dateFormat1 = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
    }

    /**
     * Initializes the URIs required to perform SQL queries on application tables.
     *
     * @param c context.
     */
    public void init(Context c) {
        mUri = WiseData.WiseDatabase.CONTENT_URI;
        mUriRftable = WiseData.WiseDatabase.CONTENT_URI_RF;
        mUriMySpottable = WiseData.WiseDatabase.CONTENT_URI_MYSPOT;
        mUriOppurtunitytable = WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY;
        mUrihotspottrackertable = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
        mUrirfsub = WiseData.WiseDatabase.CONTENT_URI_RF_SUB;
        mUriFailedusageuptable = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
        mUriAutoclicktable = WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI;
        mUriUserEventTable = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
        // Every method reaches the provider through this context. Before init it is null. Most
        // methods then hit a NullPointerException inside their own try and only log it.
        // getWiseFPList queries outside its try, so there the exception reaches the caller.
        this.context = c;
    }

    /**
     * Log tag for SmartWiFiLog calls. It is also prefixed to several DataUsageRecorder messages.
     */
    private String TAG = "WiseContentManager";

    /**
     * This function fetches the last WiFi table row entry.
     *
     * @return Last WiFi table row entry, values separated by spaces
     */
    public String getWifiMasterTableCurrentCellValues() {
        StringBuilder str = new StringBuilder();
        Cursor mCursor = null;
        try {
            // There is no selection or sort order, so moveToLast lands on whichever row the
            // provider returns last. An empty table leaves the builder empty, and the method
            // returns an empty string.
            mCursor = context.getContentResolver().query(mUri, WIFITABLEPROJECTION, null, null, null);
            if (null != mCursor) {
                if (mCursor.moveToLast()) {
                    // Fields are joined with single spaces in this order: BSSID, SSID, capability,
                    // level, frequency, link speed, IP address, ping result, community. A null
                    // text column comes out as the word null, so a row with level -60, frequency
                    // 2412, link speed 54 and no IP gives '... -60 2412 54 null ...'.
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
            // With no selection, the whole bad hotspot table is read and then filtered in Java
            // rather than in SQL.
            mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null, null,
                    null, null);
            if (null != mCursor) {
                // The count check is needed because the do/while reads the first row before it
                // calls moveToNext. Without it, an empty cursor would throw on that first read.
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        String strSSID = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID"));
                        String strBSSID = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID"));

                        // Entries that WiseWiFiService still reports as My Spots, matched by SSID
                        // and BSSID, are left out. A network saved later therefore drops out of
                        // this list without its bad hotspot row being deleted.
                        if (false == WiseWiFiService.isSSIDInMySpots(strSSID, strBSSID)) {
                            ScanResults scanres = new ScanResults();
                            scanres.setBSSID(mCursor.getString(mCursor
                                    .getColumnIndexOrThrow("WIFI_BSSID")));
                            scanres.setSSID(strSSID);
                            // The column WIFI_LASTATTEMP is spelled as stored.
                            // InsertIntoBadHotSpot writes the same name.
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
            // Every My Spot row is returned, in provider order, and each one is flagged as a My
            // Spot.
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

                        // PASSWORD holds the encrypted form written by InsertIntoMySpotTable or
                        // UpdateMyspotTable. Only a non-empty decryption result is kept, so a null
                        // or empty column leaves the plain password unset.
                        String strPsExFdb = mCursor.getString(mCursor
                                .getColumnIndexOrThrow("PASSWORD"));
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
                            // Worked example: 'added:::WPA2' has length 12, so its first eight
                            // characters match. The entry is flagged as manually added, and
                            // characters 8 to 12 give 'WPA2'. Exactly 'added:::' yields an empty
                            // string. Any value of seven characters or fewer is kept unchanged.
                            // This undoes the prefix written by InsertIntoMySpotTable and
                            // UpdateMyspotTable.
                            if (strCapabilities.length() > 7) {
                                String strFirst8Chars = strCapabilities.substring(0, 8);
                                if (strFirst8Chars.equals("added:::")) {
                                    scanres.setMyspotAdded(true);
                                    int iLastPos = strCapabilities.length();
                                    int iLenActual = iLastPos - 8;
                                    if (0 < iLenActual) {
                                        strCapabilitiesActual = strCapabilities.substring(8, iLastPos);
                                    } else {
                                        strCapabilitiesActual = "";
                                    }
                                }
                            }
                        }
                        scanres.setCapabilities(strCapabilitiesActual);

                        scanres.setNickname(mCursor.getString(mCursor.getColumnIndexOrThrow("NICKNAME")));
                        // LABEL stores an enum constant name. HotspotLabel.valueOf throws for any
                        // other text, and that exception is caught outside the loop, so the
                        // returned list holds only the rows read before it.
                        String label = mCursor.getString(mCursor.getColumnIndexOrThrow("LABEL"));
                        if (label != null){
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
            // The BSSID and cell ID are bound as arguments. String.valueOf turns a null BSSID into
            // the text null. Callers use the answer to choose between UpdateRFSubTable and
            // InsertIntoRFSubTable.
            mCursor = context.getContentResolver().query(mUrirfsub,
                    null, "WIFI_BSSID=? AND CELLID=?",
                    new String[]{String.valueOf(bssid), String.valueOf(cellid)}, null);
            if (null != mCursor) {
                // Any number of matching rows counts as found, duplicates included.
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
        // Stays null unless rows exist, so callers must test for null as well as for an empty
        // list.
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
                        // Each sub-table row becomes one CellSiteDetails holding the stored CELLID
                        // and RSSI. The order is whatever the provider returns, and
                        // DataforEnggModeScreen relies on that order to fill its serving and
                        // neighbour slots.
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
            // The LAC is concatenated into the selection; as an int it can only contribute digits
            // and a sign. The rows come from the Wi-Fi master table, not the RF table, so this
            // must run while those master rows still exist.
            mCursor = context.getContentResolver().query(mUri, null
                    , "CELL_LAC=" + LAC, null, null);
            if (null != mCursor) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        // Each master row's BSSID loses its RF fingerprint row and all its
                        // sub-table rows. When a BSSID appears in several master rows, the first
                        // delete removes everything and the later deletes match nothing.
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
        // Keeps only rows that pass the TIMES_SEEN_GREATER_THAN_3 selection, in provider order.
        // Like every opportunity read, it may add tracker rows as a side effect.
        return getOppurtunityList(DaoConstants.TIMES_SEEN_GREATER_THAN_3, null, null);
    }

    public int getOppurtunityCount() {
        int oppListCount = 0;
        Cursor mCursor = null;
        try {
            // Projects only the BSSID column, which is enough to count the rows passing the same
            // selection as getOppurtunityList(). Returns 0 on a null cursor or an error.
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, DaoConstants.OPPURTUNITY_BSSID_ARRAY, DaoConstants.TIMES_SEEN_GREATER_THAN_3, null, null);
            if (null != mCursor) {
                oppListCount = mCursor.getCount();
            }
        } catch (Exception e) {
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
        // A null selection returns every opportunity row, with the same tracker side effect as the
        // filtered reads.
        return getOppurtunityList(null, null, null);
    }

    /**
     * Return a list of Oppurunities sorted by number of times seen descending, up to limit.
     *
     * @param topHotspotCount maximum number of entries
     * @return the top opportunities
     */
    public List<ScanResults> getTopHotspotOpportunities(int topHotspotCount) {
        // The row cap rides on the sort-order text. With topHotspotCount 5, the provider receives
        // the TIMES_SEEN descending order followed by ' LIMIT 5'. Only rows passing
        // TIMES_SEEN_GT_OR_EQ_20 are ranked.
        String sortOrder = DaoConstants.TIMES_SEEN_SORT_DESC + " LIMIT " + topHotspotCount;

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
        // The top entries are fetched first because their BSSIDs become the exclusion list for the
        // second query.
        List<ScanResults> topHotspots = getTopHotspotOpportunities(topHotspotCount);

        //Make the query string in the format c1, c2, c3 ... cN
        StringBuilder selection = new StringBuilder(DaoConstants.NOTIFIABLE_OPPORTUNITIES);
        String[] selectionArgs = null;
        //if the topHotspots list is bigger than 0 then we should build up a not in string for SQLite
        if (topHotspots.size() > 0) {
            // Worked example: two top BSSIDs A and B produce NOTIFIABLE_OPPORTUNITIES +
            // NOTIFIABLE_OPPORTUNITIES_NOT_IN_TOP + '(?,?)' with arguments {A, B}. With no top
            // entries, the arguments stay null and the base selection is used unchanged.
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

        // Both queries go through getOppurtunityList, so any returned entry without a tracker row
        // gets one inserted.
        ArrayList<ScanResults> notifiableOpportunities = getOppurtunityList(selection.toString(), selectionArgs, null);
        SmartWiFiLog.d(TAG, "Other Notifiable Opportunities: " + notifiableOpportunities);

        //note that addAll will leave the list in the same order as you give it in.  So if topHotspots is added first
        //it will keep it's descending order for times seen.
        results.addAll(topHotspots);
        //note that the other opportunities currently have no order
        results.addAll(notifiableOpportunities);

        // The result holds at most topHotspotCount top entries followed by however many other
        // notifiable rows exist.
        return results;
    }

    /**
     * This function reads the Oppurtunity Entries from the opportunity table.
     *
     * @return list of Oppurtunity Entries from database.
     */
    private ArrayList<ScanResults> getOppurtunityList(String selection, String[] selectionArgs, String sortOrder) {
        Cursor mCursor = null;
        ArrayList<ScanResults> fl = new ArrayList<ScanResults>();
        try {
            // Logs the exact selection, arguments and sort order. This is the quickest way to see
            // what getNotifiableOpportunities built.
            SmartWiFiLog.d(TAG, String.format("Executing opportunity list query: selection=[%s], selectionArgs=[%s], sortOrder=[%s]",
                    selection, Arrays.toString(selectionArgs), sortOrder));
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, null, selection, selectionArgs,
                    sortOrder);
            if (null != mCursor) {
                // An empty result gives an empty list, never null.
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

                        // Each opportunity row costs one extra tracker query. The newest tracker
                        // date becomes the last-seen text.
                        LastUsedStruct lastused = GetLastUsedData(scanres.getBSSID());
                        if (null != lastused) {
                            bFoundInHotSpotTrackerTable = true;
                            strLastSeenDate = lastused.LastUsed;
                        }

                        // Null, empty, 'NA' or the literal text 'null' all count as no last-seen
                        // value, and the current time in the HT_DATE pattern is used instead.
                        // Neither fallback is written back to the opportunity table.
                        if (null == strLastSeenDate || 0 == strLastSeenDate.length() || strLastSeenDate.equals("NA")) {
                            Calendar c = Calendar.getInstance();
                            strLastSeenDate = m_dateFormat1.format(c.getTime());
                        } else if (strLastSeenDate.equals("null")) {
                            Calendar c = Calendar.getInstance();
                            strLastSeenDate = m_dateFormat1.format(c.getTime());
                        }

                        scanres.setLastSeen(strLastSeenDate);

                        // Reading has a write side effect. A row without tracker history gets a
                        // tracker row of type opportunity, with success count 1 and fail count 0,
                        // stamped now. The next read finds that row and uses its date.
                        if (!bFoundInHotSpotTrackerTable) {
                            InsertIntoHotspotTrackerTable(scanres, "opportunity", 1, 0);
                        }
                        fl.add(scanres);
                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Only the exception text is logged. Rows read before the failure are still returned.
            SmartWiFiLog.e(TAG ,e.toString());
        } finally {
            if( mCursor != null && !mCursor.isClosed() ) {
                mCursor.close();
            }
        }
        return fl;
    }

    /**
     * Carries the newest hotspot tracker row for one BSSID, as returned by GetLastUsedData: its
     * HT_DATE text and that single row's HT_COUNT and HT_FAIL, not totals.
     */
    public static class LastUsedStruct {
        public String LastUsed;
        public int count;
        public int failCount;
    }

/**
 * Reads saved, bad and opportunity hotspot records from the content provider.
 */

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
			// Reads sub-table rows for one BSSID. Returns null when none match; otherwise one
			// WiseRFingerPrint per row with only BSSID and SSID set. Cell data has to come from
			// getRFSubTableRecord.
			mCursor = context.getContentResolver().query(mUrirfsub, null, "WIFI_BSSID=?",
					new String[] { String.valueOf(bssid) }, null);

			if (mCursor != null && mCursor.getCount() > 0) {
				list = new ArrayList<WiseRFingerPrint>();
				mCursor.moveToFirst();
				do {
					WiseRFingerPrint fp = new WiseRFingerPrint();
					// iBssid is reused as the column index for each column read.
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
		// The cursor must already sit on the wanted row; this method reads it without moving it.
		// The SSID set on the record is the caller's argument, not the stored value.
		ScanResults scanRecord = new ScanResults();
		scanRecord.setSSID(ssid);

		int columnIndex;
		columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SNO");
		scanRecord.setSNo(mCursor.getInt(columnIndex));

		columnIndex = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
		scanRecord.setBSSID(mCursor.getString(columnIndex));

		columnIndex = mCursor.getColumnIndexOrThrow("NET_ID");
		scanRecord.setNetworkId(mCursor.getInt(columnIndex));
		
		columnIndex = mCursor.getColumnIndexOrThrow("NET_ID");
		scanRecord.setPrompt(mCursor.getInt(columnIndex));
		
		// Each record costs three tracker queries. The newest row supplies last-used, and the
		// connection and failure counts are sums over all tracker rows for the BSSID. Example:
		// tracker rows with HT_COUNT 1, 0 and 2 give times connected '3'.
		LastUsedStruct last_used_struct = GetLastUsedData( scanRecord.getBSSID() );
		int iTimesConnected = GetTimesCount( scanRecord.getBSSID() );
		int iTimesFailed = GetTimesFail( scanRecord.getBSSID() );
		
		// The counts are copied only when a last-used date exists. A BSSID with no tracker rows
		// keeps the ScanResults defaults for all three fields.
		if( last_used_struct != null && last_used_struct.LastUsed != null )
		{
			scanRecord.setLastUsed(last_used_struct.LastUsed);
			scanRecord.setTimesConnected( Integer.toString(iTimesConnected) );
			scanRecord.setTimesFailed( Integer.toString(iTimesFailed) );
		}
		
		columnIndex = mCursor.getColumnIndexOrThrow("LAT");
		scanRecord.setLatitude( mCursor.getDouble(columnIndex) );
		
		columnIndex = mCursor.getColumnIndexOrThrow("LONG");
		scanRecord.setLongitude( mCursor.getDouble(columnIndex) );
		
		columnIndex = mCursor.getColumnIndexOrThrow("PASSWORD");
		String strPsExFdb = mCursor.getString(columnIndex);
		String strPsUnEx;
		// Same rule as getMySpotList: only a non-empty decryption of a non-empty stored value
		// becomes the plain password.
		if( strPsExFdb != null && strPsExFdb.length() > 0 )
		{
			strPsUnEx = scanRecord.getMySpotPasswordDecrypt(strPsExFdb);
			if( strPsUnEx != null && strPsUnEx.length() > 0 )
			{
				scanRecord.setMySpotPasswordUnEx(strPsUnEx);
			}
		}
		
		scanRecord.setMyspot(true);
		
		columnIndex = mCursor.getColumnIndexOrThrow("CAPABILITIES");
		String strCapabilities = mCursor.getString(columnIndex);
		String strCapabilitiesActual = strCapabilities;

		// Same 'added:::' stripping as in getMySpotList. A change to the prefix format must be
		// made in all three readers and both writers.
		if( strCapabilities != null && strCapabilities.length() > 7 )
		{
			String strFirst8Chars = strCapabilities.substring(0, 8);
			if( strFirst8Chars.equals("added:::") )
			{
				scanRecord.setMyspotAdded(true);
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
		scanRecord.setCapabilities(strCapabilitiesActual);
		
		columnIndex = mCursor.getColumnIndexOrThrow("PHONE_NUMBERS");
		scanRecord.setPhoneNum(mCursor.getString(columnIndex));

		columnIndex = mCursor.getColumnIndexOrThrow("CONNECTION_MSG");
		scanRecord.setConnectMsg(mCursor.getString(columnIndex));

		columnIndex = mCursor.getColumnIndexOrThrow("DISCONNECTION_MSG");
		scanRecord.setDisConnectMsg(mCursor.getString(columnIndex));

		columnIndex = mCursor.getColumnIndexOrThrow("MSG_SEND_CRITERIA");
		scanRecord.setMessageSendCriteria(mCursor.getInt(columnIndex));

        columnIndex = mCursor.getColumnIndexOrThrow("NICKNAME");
        scanRecord.setNickname(mCursor.getString(columnIndex));

        columnIndex = mCursor.getColumnIndexOrThrow("LABEL");
        String label = mCursor.getString(columnIndex);
        // Unknown label text makes valueOf throw, and the exception reaches the calling method's
        // catch.
        if (label != null) {
            scanRecord.setHotspotLabel(HotspotLabel.valueOf(label));
        }

		return scanRecord;
	}
	
	/**
	 * Read existing configlist from the my spot table.
	 * 
	 * @param ssid SSID of Hotspot whose record needs to be read. 
	 * @param bssid BSSID of Hotspot to match whether that is already in the table. 
	 * @return ArrayList of configlist records if record exist or null.
	 */
	public ArrayList<ScanResults> getMySpotRecord(String ssid, String bssid) {
		int columnIndex;
		Cursor mCursor = null;
		String bssidUnEx, ssidUnEx;
		ArrayList<ScanResults> list = null;

		try {
			// The whole table is scanned and matched in Java instead of with a selection.
			mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				list = new ArrayList<ScanResults>();
				mCursor.moveToFirst();
				do {
					columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SSID");
					ssidUnEx = mCursor.getString(columnIndex);
					columnIndex = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					bssidUnEx = mCursor.getString(columnIndex);
					// A BSSID match wins outright: SSID matches collected so far are dropped and
					// the loop stops. Example: rows (S,X), (S,Y), (T,Z) queried with S and Y
					// return only (S,Y). Queried with S and Q, they return (S,X) and (S,Y).
					if( bssidUnEx != null )
					{
						if( bssidUnEx.equals(bssid) )
						{
							list.clear();
							// getMySpotRecord sets each record's SSID to the ssid argument, even
							// when the row matched on BSSID alone.
							list.add(getMySpotRecord(mCursor, ssid));
							break;
						}
					}
					// Without a BSSID match, every row whose SSID equals the argument is
					// collected. Once the table has rows, the result can be empty but never null;
					// an empty table returns null.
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
		int columnIndex;
		Cursor mCursor = null;
		String bssidUnEx;
		ScanResults scanRecord = null;

		try {

			// do/while(false) acts as a breakable block. Each break jumps to its end with
			// scanRecord still null, which gives early exits for a missing BSSID or an empty
			// table.
			do
			{
				// A null or empty BSSID returns null without querying.
				if( bssid == null || bssid.equals("") )
					break;

				mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
				if (mCursor == null || mCursor.getCount() <= 0)
					break;

				mCursor.moveToFirst();
				do {
					columnIndex = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					bssidUnEx = mCursor.getString(columnIndex);
					if( bssidUnEx != null )
					{
						// The first row with an equal BSSID wins, and later duplicates are
						// ignored. Unlike getMySpotRecord, the counts and last-used here come
						// straight from the My Spot columns, not from the tracker table.
						if( bssidUnEx.equals(bssid) )
						{
							scanRecord = new ScanResults();
							columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SSID");
							scanRecord.setSSID( mCursor.getString(columnIndex) );

							columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SNO");
							scanRecord.setSNo(mCursor.getInt(columnIndex));

							scanRecord.setBSSID(bssid);

							columnIndex = mCursor.getColumnIndexOrThrow("TIMES_CONNECTED");
							scanRecord.setTimesConnected(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("TIMES_FAILED");
							scanRecord.setTimesFailed(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("LAST_USED");
							scanRecord.setLastUsed(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("NET_ID");
							scanRecord.setNetworkId(mCursor.getInt(columnIndex));
							
							columnIndex = mCursor.getColumnIndexOrThrow("LAT");
							scanRecord.setLatitude( mCursor.getDouble(columnIndex) );
							
							columnIndex = mCursor.getColumnIndexOrThrow("LONG");
							scanRecord.setLongitude( mCursor.getDouble(columnIndex) );

							columnIndex = mCursor.getColumnIndexOrThrow("ACCURACY");
							scanRecord.setAccuracy( mCursor.getFloat(columnIndex) );

							columnIndex = mCursor.getColumnIndexOrThrow("PASSWORD");
							String strPsExFdb = mCursor.getString(columnIndex);

							columnIndex = mCursor.getColumnIndexOrThrow("PHONE_NUMBERS");
							scanRecord.setPhoneNum(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("CONNECTION_MSG");
							scanRecord.setConnectMsg(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("DISCONNECTION_MSG");
							scanRecord.setDisConnectMsg(mCursor.getString(columnIndex));

							columnIndex = mCursor.getColumnIndexOrThrow("MSG_SEND_CRITERIA");
							scanRecord.setMessageSendCriteria(mCursor.getInt(columnIndex));

							String strPsUnEx;
							// Decryption runs after the other columns are read. As elsewhere, only
							// a non-empty result is stored.
							if( strPsExFdb != null && strPsExFdb.length() > 0 )
							{
								strPsUnEx = scanRecord.getMySpotPasswordDecrypt(strPsExFdb);
								if( strPsUnEx != null && strPsUnEx.length() > 0 )
								{
									scanRecord.setMySpotPasswordUnEx(strPsUnEx);
								}
							}
							
							scanRecord.setMyspot(true);
							
							columnIndex = mCursor.getColumnIndexOrThrow("CAPABILITIES");
							String strCapabilities = mCursor.getString(columnIndex);
							String strCapabilitiesActual = strCapabilities;

							if( strCapabilities != null && strCapabilities.length() > 7 )
							{
								String strFirst8Chars = strCapabilities.substring(0, 8);
								if( strFirst8Chars.equals("added:::") )
								{
									scanRecord.setMyspotAdded(true);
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
							scanRecord.setCapabilities(strCapabilitiesActual);

                            columnIndex = mCursor.getColumnIndexOrThrow("NICKNAME");
                            scanRecord.setNickname(mCursor.getString(columnIndex));

                            String label = mCursor.getString(mCursor.getColumnIndexOrThrow("LABEL"));
                            if (label != null) {
                                scanRecord.setHotspotLabel(HotspotLabel.valueOf(label));
                            }

							// Leaves the row loop, and the enclosing do/while(false) ends right
							// after.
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

		return scanRecord;
	}

	/**
	 * Read existing bad hotspot record using bssid.
	 *
	 * @param bssid BSSID that needs to be found in the bad hotspot table
	 * @return ScanResults struct if record exist or null.
	 */
	public ScanResults getBadHotspotRecordBssid(String bssid) {
		int columnIndex;
		Cursor mCursor = null;
		ScanResults scanRecord = null;

		try {

			// Bound selection on BSSID. Only the first matching row is read, so duplicate rows
			// from repeated InsertIntoBadHotSpot calls do not change the answer.
			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null,
							"WIFI_BSSID=?", new String[] { String.valueOf(bssid) }, null);
			// Returns null. The finally block still closes a non-null empty cursor.
			if (mCursor == null || mCursor.getCount() <= 0)
					return scanRecord;

			scanRecord = new ScanResults();
			mCursor.moveToFirst();
			scanRecord.setBSSID(bssid);
			columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SSID");
			scanRecord.setSSID( mCursor.getString(columnIndex) );

			columnIndex = mCursor.getColumnIndexOrThrow("WIFI_LASTATTEMP");
			scanRecord.setLastAttempt( mCursor.getString(columnIndex) );
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getBadHotspotRecordBssid: " + e.getMessage(), e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return scanRecord;
	}

	/**
	 * Read bssid from my spot table using Sno.
	 *
	 * @param sno Sno that needs to be found in My spot record
	 * @return Bssid, if record exist or null.
	 */
	public String getMySpotBssidOnSno(String sno) {
		int columnIndex;
		Cursor mCursor = null;
		String snoUnEx, bssidUnEx=null;

		try {
			// Null or empty input returns null without a query.
			if( sno == null || sno.equals("") )
				return bssidUnEx;

			mCursor = context.getContentResolver().query(mUriMySpottable, null, null, null, null);
			if (mCursor == null || mCursor.getCount() <= 0)
					return bssidUnEx;

			mCursor.moveToFirst();
			do {
				columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SNO");
				// WIFI_SNO is read and compared as text, so the caller passes the number in
				// decimal form, e.g. '7' to find serial number 7.
				snoUnEx = mCursor.getString(columnIndex);
				if( snoUnEx.equals(sno) )
				{
					columnIndex = mCursor.getColumnIndexOrThrow("WIFI_BSSID");
					// The first matching serial number ends the scan. If nothing matches, the
					// result stays null.
					bssidUnEx = mCursor.getString(columnIndex);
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
		int columnIndex;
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
				columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SNO");
				snoUnEx = mCursor.getString(columnIndex);
				if( snoUnEx.equals(sno) )
				{
					// Returns the stored encrypted text unchanged. An empty column is reported as
					// null, just like a missing row, so callers cannot tell the two apart.
					columnIndex = mCursor.getColumnIndexOrThrow("PASSWORD");
					strPsExFdb = mCursor.getString(columnIndex);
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
        int columnIndex;
        boolean bFoundInHotSpotTrackerTable = false;
        Cursor mCursor = null;

        ScanResults scanRecord = null;

        try {
            // Bound selection on BSSID. Only the first matching row is read, and null is returned
            // when none exists.
            mCursor = context.getContentResolver().query(mUriOppurtunitytable, null,
                    "WIFI_BSSID=?", new String[] { String.valueOf(bssid) }, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                scanRecord = new ScanResults();
                mCursor.moveToFirst();
                scanRecord.setBSSID(bssid);

                columnIndex = mCursor.getColumnIndexOrThrow("WIFI_SSID");
                scanRecord.setSSID(mCursor.getString(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("OPPURTUNITY_LAC");
                scanRecord.setLAC(mCursor.getInt(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("TIMES_SEEN");
                String strTimesSeen = mCursor.getString(columnIndex);
                scanRecord.setTimesConnected(strTimesSeen);

                columnIndex = mCursor.getColumnIndexOrThrow("COMMUNITY");
                scanRecord.setLastUsed(mCursor.getString(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("CAPABILITIES");
                scanRecord.setCapabilities(mCursor.getString(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("PROMPT");
                scanRecord.setPrompt(mCursor.getInt(columnIndex));

                // Location Details comes from Opportunite table.

                columnIndex = mCursor.getColumnIndexOrThrow("LAT");
                scanRecord.setLatitude(mCursor.getDouble(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("LONG");
                scanRecord.setLongitude(mCursor.getDouble(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("ACCURACY");
                scanRecord.setAccuracy(mCursor.getFloat(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("OPPURTUNITY_PROVIDER");
                scanRecord.setLocationProvider(mCursor.getString(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("OPPURTUNITY_IS_LOCATION_POPULATED");
                scanRecord.setLocationInfoPopulated(mCursor.getInt(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("RATING");
                scanRecord.setRating(mCursor.getInt(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("LAST_NOTIFY_TIME");
                scanRecord.setLastNotificationTime(mCursor.getLong(columnIndex));

                scanRecord.setTimesSeen(strTimesSeen);

                columnIndex = mCursor.getColumnIndexOrThrow("OPPURTUNITY_LAST_TIME_SEEN");
                scanRecord.setLastTimeSeen(mCursor.getLong(columnIndex));

                columnIndex = mCursor.getColumnIndexOrThrow("IS_SENT_TO_SERVER");
                scanRecord.setIsSentToServer(mCursor.getInt(columnIndex));
                
                columnIndex = mCursor.getColumnIndexOrThrow("LAST_TIME_SEEN_TIMEZONE");
                scanRecord.setLastTimeSeenTimeZone(mCursor.getString(columnIndex));

                // LAST SEEN comes from HOTSPOT TABLE.

                String strLastSeenDate = null;
                // Last seen comes from the newest tracker row; the opportunity row has no column
                // for it.
                LastUsedStruct last_used_struct = GetLastUsedData(bssid);
                if (last_used_struct != null) {
                    bFoundInHotSpotTrackerTable = true;
                    strLastSeenDate = last_used_struct.LastUsed;
                }

                // Same empty, 'NA' and 'null' fallback to the current time as getOppurtunityList,
                // merged into one test.
                if (strLastSeenDate == null || strLastSeenDate.length() == 0
                        || strLastSeenDate.equals("NA") || strLastSeenDate.equals("null"))
                {
                    Date dt = Calendar.getInstance().getTime();
                    String strCurrentDateTime = m_dateFormat1.format(dt);
                    strLastSeenDate = strCurrentDateTime;
                }
                scanRecord.setLastSeen(strLastSeenDate);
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
        // scanRecord may already exist with only some fields set.
        if (!bFoundInHotSpotTrackerTable && scanRecord != null) {
            // HotSpot Tracker table does not have a record for this bssid.
            // So insert into hotspot tracker table.
            InsertIntoHotspotTrackerTable(scanRecord, "opportunity", 1, 0);
        }

        return scanRecord;
    }

/**Class name- WiseContentManager
Functionality- used for generalized operation like inseting or truncating table
Parent- Activity
*/

	public synchronized ArrayList<FailedUsageUploadInfo> getFailedUsageUploadList() 
	{
		// Synchronized like the other failed-upload methods, so on one instance this read cannot
		// interleave with deleteFailedUsageUploadList or insertIntoFailedUsageUploadTable.
		Cursor mCursor = null;
		ArrayList<FailedUsageUploadInfo> failedUploads = null;
		Uri mUriFailedUsageUpload = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
		
		try
		{	
			mCursor = context.getContentResolver().query(mUriFailedUsageUpload, null, null, null, null);

			// Null when the table is empty or the query fails. Otherwise there is one entry per
			// row, in provider order.
			if(mCursor != null && mCursor.getCount() > 0)
			{
				failedUploads = new ArrayList<FailedUsageUploadInfo>();
				mCursor.moveToFirst();
				
				do
				{
					FailedUsageUploadInfo failedUploadInfo = new FailedUsageUploadInfo();

					// FU_INDEX is read as text, matching how insertIntoFailedUsageUploadTable
					// stores it.
					String failedIndex = mCursor.getString(mCursor.getColumnIndexOrThrow("FU_INDEX"));
					failedUploadInfo.setFailedUsageIndex(failedIndex);
					String failedUpload = mCursor.getString(mCursor.getColumnIndexOrThrow("FU_UPLOAD"));
					failedUploadInfo.setFailedUsageUpload(failedUpload);
					
					DataUsageRecorder.printLogInfo("in WiseContentManager.getFailedUsageUploadList" + " getting from failed usage failedIndex: " +  failedUploadInfo.getFailedUsageIndex() + " and failedUpload = " + failedUploadInfo.getFailedUsageUpload());
					failedUploads.add(failedUploadInfo);	
				}
				while(mCursor.moveToNext());
			}	
		}
		
		catch(Exception e)
		{
			SmartWiFiLog.e(TAG, "getFailedUsageUploadList: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return failedUploads;
	}
	
	/**
	 * Returns the JSON strings of the auto-click entries whose ACE_UTS is 0,
	 * or null if there are none.
	 */
	public ArrayList<String> getHotspotStringArray() 
	{
		Cursor mCursor = null;
		ArrayList<String> jsonlist = null;
		
		try 
		{
			// ACE_UTS = 0 selects entries whose flag is false.
			// updateClickThroughLoginTableColumnUTS writes a Boolean, which SQLite stores as 0 or
			// 1.
			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, null, "ACE_UTS = 0", null, null);

			if(mCursor != null && mCursor.getCount() > 0)
			{
				jsonlist = new ArrayList<String>();
				mCursor.moveToFirst();
				
				do
				{
					// Only ACE_JSON is returned, so this list does not carry the ACE_ID that
					// DeleteClickThroughRecord needs.
					String jsonentry = mCursor.getString(mCursor.getColumnIndexOrThrow("ACE_JSON"));
					
					jsonlist.add(jsonentry);	
				}
				while(mCursor.moveToNext());
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "getHotspotStringArray: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return jsonlist;
	}
	

	
	/**
	 * Adds one RF sub-table row that pairs a BSSID with a cell key and the RSSI seen on it.
	 */
	public void InsertIntoRFSubTable(String bssid, int CellId,int rssi)
	{
		Cursor mCursor = null;
		
		try 
		{
			 // This local mUri hides the field of the same name, which points at the Wi-Fi master
			 // table. Inside this method, mUri is the RF sub table.
			 Uri mUri = WiseData.WiseDatabase.CONTENT_URI_RF_SUB;
			 mCursor = context.getContentResolver().query(mUri,null,null, null, null);
			 
			if(bssid != null)
			{	
				// Inserts without checking for an existing row. Callers avoid duplicate (BSSID,
				// CELLID) rows by testing findrecordinRFSubTable first. A null BSSID writes
				// nothing.
				ContentValues mNewRecord = new ContentValues(4);
				mNewRecord.put("WIFI_BSSID",bssid);
				mNewRecord.put("CELLID",CellId);
				mNewRecord.put("RSSI",rssi);
				context.getContentResolver().insert(mUri, mNewRecord);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoRFSubTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	
	/**
	 * Records a failed hotspot by BSSID, SSID and last-attempt text.
	 */
	public void InsertIntoBadHotSpot(ScanResults configlist)
	{
		Cursor mCursor = null;
		try 
		{
			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null, null, null, null);
			// A null entry writes nothing. Each call for the same BSSID adds another row, because
			// no existing row is looked up.
			ContentValues mBadHotspot = new ContentValues(4);

			if(configlist != null)
			{
				mBadHotspot.put("WIFI_BSSID", configlist.getBSSID());
				mBadHotspot.put("WIFI_SSID",configlist.getSSID());
				mBadHotspot.put("WIFI_LASTATTEMP",configlist.getLastAttempt());
				context.getContentResolver().insert(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, mBadHotspot);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoBadHotSpot: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	/**
	 * Inserts the given hotspot entry into the My Spot table.
	 * @param configlist hotspot entry to insert
	 */
	
	 public void InsertIntoMySpotTable(ScanResults configlist)
	 {
		Cursor mCursor = null;
		String capabilities;
		try 
		{
			Uri mUri = WiseData.WiseDatabase.CONTENT_URI_MYSPOT;
			ContentValues values = new ContentValues(8);
			
			// The SSID must be non-null and non-empty. Otherwise nothing is written and nothing is
			// logged.
			if(configlist !=null && configlist.getSSID() != null && !configlist.getSSID().equals(""))
			{
				values.put("WIFI_BSSID", configlist.getBSSID());
				values.put("WIFI_SSID", configlist.getSSID());
				values.put("TIMES_CONNECTED",configlist.getTimesConnected());
				values.put("TIMES_FAILED",configlist.getTimesFailed());
				values.put("LAST_USED",configlist.getLastUsed());
				values.put("NET_ID",configlist.getNetworkId()); 
				
				values.put("LAT",configlist.getLatitude());
				values.put("LONG",configlist.getLongitude());
				values.put("ACCURACY",configlist.getAccuracy());				
				values.put("CONNECTION_MSG",configlist.getConnectMsg());
				values.put("DISCONNECTION_MSG",configlist.getDisConnectMsg());
				values.put("MSG_SEND_CRITERIA",configlist.getMessageSendCriteria());
				values.put("PHONE_NUMBERS",configlist.getPhoneNum());				 										 			
				
				// Only the encrypted form of a non-empty plain password is stored. getMySpotList
				// and getMySpotRecordBssid decrypt it on the way out.
				String strPsUnEx = configlist.getMySpotPasswordUnEx();
				if(strPsUnEx != null && strPsUnEx.length() > 0)
				{
					String strPsEx = configlist.getMySpotPasswordEncrypt(strPsUnEx);
					if(strPsEx != null && strPsUnEx.length() > 0)
						values.put("PASSWORD", strPsEx);
				}
				
				capabilities = configlist.getCapabilities();
				// Manually added entries get the 'added:::' prefix: capabilities 'WPA2' are stored
				// as 'added:::WPA2'. The readers strip the prefix again and turn it into the added
				// flag.
				if(configlist.isMyspotAdded())
				{
					capabilities = "added:::" + configlist.getCapabilities();
				}
				
				values.put("CAPABILITIES", capabilities);
				
				values.put("NICKNAME", configlist.getNickname());                                             
				// The label is stored as its toString text and read back with
				// HotspotLabel.valueOf, so the two must agree on the constant name.
				if(configlist.getHotspotLabel() != null)
				{
					values.put("LABEL", configlist.getHotspotLabel().toString());
				}
				context.getContentResolver().insert(mUri, values);
			}
		}
		catch(Exception e)
		{
			SmartWiFiLog.e(TAG, "InsertIntoMySpotTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}

	/**
	 * @param configlist --- hotspot whose usage details are recorded
	 * This method inserts the hotspot entry in the hotspot tracker table
	 */
	public void InsertIntoHotspotTrackerTable(ScanResults configlist,String type,int successCount, int failcount)
	{
		Cursor mCursor = null;
		
		try 
		{
			Uri uri = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
			mCursor = context.getContentResolver().query(uri, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			// A new formatter is built per call with the HT_DATE pattern. moveToNewestTrackerRow
			// parses this exact text, so the pattern must stay in step with
			// dateAndTimeFormatString.
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
			
			// Each call adds a row rather than updating one, so a BSSID builds up a history.
			// GetTimesCount and GetTimesFail sum that history, and GetLastUsedData picks its
			// newest row.
			if(configlist != null)
			{
				values.put("HT_BSSID",configlist.getBSSID());	
				values.put("HT_DATE",simpledateformat.format(Calendar.getInstance().getTime()));
				values.put("HT_COUNT",successCount);
				values.put("HT_FAIL",failcount);
				// Type is free text. GetHotspotTrackerList understands 'opportunity', 'myspot' and
				// 'mysp_added' and leaves other values at defaults.
				values.put("HT_TYPE",type);
				context.getContentResolver().insert(uri, values);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoHotspotTrackerTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	/**
	 * @param configlist --- BSSID of the hotspot whose usage details are recorded
	 * This method inserts the hotspot entry in the hotspot tracker table
	 */
	public void InsertIntoHotspotTrackerTable(String configlist,String type,int successCount, int failcount)
	{
		// Same insert as the ScanResults overload, but takes the BSSID directly. A null BSSID
		// writes nothing.
		Cursor mCursor = null;
		
		try 
		{
			 Uri uri = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
			 mCursor = context.getContentResolver().query(uri, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
			
			if(configlist != null)
			{
				values.put("HT_BSSID",configlist);	
				values.put("HT_DATE",simpledateformat.format(Calendar.getInstance().getTime()));
				values.put("HT_COUNT",successCount);
				values.put("HT_FAIL",failcount);
				values.put("HT_TYPE",type);
				context.getContentResolver().insert(uri, values);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoHotspotTrackerTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	public void InsertIntoUserEventDataTable(UserEventData userEventData)
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri mUriUserEventData = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
			 mCursor = context.getContentResolver().query(mUriUserEventData, null, null, null, null);
		
			ContentValues values = new ContentValues(3);

			// A null event makes the first getter throw. The exception is logged and nothing is
			// inserted.
			values.put("EVENT_TYPE",userEventData.getUserEventType());	
			values.put("EVENT_DATE_TIME", userEventData.getUserEventDate());
			values.put("EVENT_TIMEZONE", userEventData.getUserEventTimeZone());
			
			context.getContentResolver().insert(mUriUserEventData, values);	
		}
		
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoUserEventDataTable: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	public void DeleteUserEventTableData()
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri mUriUserEventData = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
			 mCursor = context.getContentResolver().query(mUriUserEventData, null, null, null, null);
			 // A null selection removes every user event row.
			 context.getContentResolver().delete(mUriUserEventData, null, null);
		}
		
		catch(Exception e)
		{
			SmartWiFiLog.e(TAG, "DeleteUserEventTableData: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
	
	public ArrayList<UserEventData> getUserEventData() 
	{
		Cursor mCursor = null;
		// Created before the query, so callers get an empty list, never null, on an empty table or
		// an error.
		ArrayList<UserEventData> userEventDataList = new ArrayList<UserEventData>();
		
		try 
		{
			mCursor = context.getContentResolver().query(mUriUserEventTable, null, null, null, null);

			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					UserEventData userEventData = new UserEventData();
					// EVENT_DATE_TIME is read as a long, matching the value
					// InsertIntoUserEventDataTable stored from getUserEventDate.
					userEventData.setUserEventDate(mCursor.getLong(mCursor.getColumnIndexOrThrow("EVENT_DATE_TIME")));
					userEventData.setUserEventType(mCursor.getString(mCursor.getColumnIndexOrThrow("EVENT_TYPE")));
					userEventData.setUserEventTimeZone(mCursor.getString(mCursor.getColumnIndexOrThrow("EVENT_TIMEZONE")));
			
					userEventDataList.add(userEventData);
				}
					
				while(mCursor.moveToNext());		
			}
		}
		
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "getUserEventData: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return userEventDataList;
	}	
	/**
	 * insert/delete into failed usage upload table
	 * @param strUpload
	 * The string upload to insert
	 * @param iIndexToDeleteFrom
	 * The int index to delete from
	 */
	public synchronized void deleteOrInsertIntoFailedUsageUploadTable(String strUpload, int iIndexToDeleteFrom)
	{
		// The delete runs before the insert, so the new row's index is computed from the rows left
		// after deleting. A negative index skips the delete, and a null upload skips the insert.
		// The nested calls lock the same monitor; Java monitors are reentrant, so they do not
		// block.
		if(iIndexToDeleteFrom >= 0)
		{
			deleteFailedUsageUploadList(iIndexToDeleteFrom);
	    }
		
		if(strUpload != null)
		{	
			insertIntoFailedUsageUploadTable(strUpload);
		}	
	}
	
	/** 
	 * insert into failed usage upload table
	 * @param strUpload
	 * The upload to insert
	 */
	public synchronized void insertIntoFailedUsageUploadTable(String strUpload)
	{
		Cursor mCursor = null;
		Uri mUriFailedUsageUpload = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
		
		try
		{
			if(strUpload != null)
			{
				mCursor = context.getContentResolver().query(mUriFailedUsageUpload, null, null, null, null);
				// The new index is the current row count plus two, stored as text. Example: with 3
				// rows the new row gets FU_INDEX '5'; with an empty table it gets '2'.
				String strIndexVal = Integer.toString( mCursor.getCount() + 1 + 1);
				ContentValues mNewFailedUpload = new ContentValues(4);
				mNewFailedUpload.put("FU_INDEX", strIndexVal);
				mNewFailedUpload.put("FU_UPLOAD", strUpload);
				context.getContentResolver().insert(mUriFailedUsageUpload, mNewFailedUpload);
			}
			
			else
				DataUsageRecorder.printLogInfo(TAG + "HDU: infu u is null");
		}
		
		catch(Exception e)
		{
			// A null cursor also lands here, as a NullPointerException from getCount, and then no
			// row is inserted.
			DataUsageRecorder.printLogInfo("in WiseContentManager.insertIntoFailedUsageUpload" + " ERR In trying delete, exception : " + e.toString());
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
	
	public int GetTimesCount(String bssid)
	{
		Cursor mCursor = null;
		int ret = 0;
		String whereClause = null;

		try 
		{
			// Bound selection on BSSID. String.valueOf turns a null BSSID into the text null,
			// which matches no normal row.
			whereClause = "HT_BSSID=?";
			mCursor = context.getContentResolver().query(mUrihotspottrackertable, null,whereClause, new String[] { String.valueOf(bssid) }, null);
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					// Sums HT_COUNT over every tracker row for the BSSID, since each insert adds a
					// row. No rows or an error give 0.
					ret += mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_COUNT"));
				}
				while(mCursor.moveToNext());
				
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "GetTimesCount: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return ret;
	}
	
	public int GetTimesFail(String bssid)
	{
		Cursor mCursor = null;
		int iFailCount = 0;
		String whereClause = null;
			
		try 
		{
			whereClause = "HT_BSSID=?";
			mCursor = context.getContentResolver().query(mUrihotspottrackertable, null,whereClause, new String[] { String.valueOf(bssid) }, null);
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					// Sums HT_FAIL the same way GetTimesCount sums HT_COUNT. Example: rows with
					// fail counts 0, 1 and 1 give 2.
					iFailCount += mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_FAIL"));
				}
				while(mCursor.moveToNext());  
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "GetTimesFail: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return iFailCount;
	}
	
	
	/**
	 * Adds an opportunity row for the entry's BSSID with its location, counters and notification
	 * time.
	 */
	public void InsertIntoOppurtunityTable(ScanResults configlist)
	{
		Cursor mCursor = null;
		
		try 
		{
			 mCursor = context.getContentResolver().query(mUriOppurtunitytable, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			
			if(configlist != null)
			{
				values.put("WIFI_BSSID", configlist.getBSSID());
				values.put("WIFI_SSID",configlist.getSSID());
				values.put("OPPURTUNITY_LAC",configlist.getLAC());
				// A null times-seen is stored as '1', which counts the first sighting.
				if(configlist.getTimesSeen() != null)
					values.put("TIMES_SEEN",configlist.getTimesSeen());
				else
					values.put("TIMES_SEEN","1");
				
				values.put("COMMUNITY",configlist.getHSCommunity());
				values.put("CAPABILITIES",configlist.getCapabilities());
				// Nothing checks for an existing row with this BSSID here. UpdateOppurtunityTable
				// is the path for a row that already exists.
				values.put("PROMPT",configlist.IsPromptActive());
				
				values.put("LAT",configlist.getLatitude());
				values.put("LONG",configlist.getLongitude());
				values.put("ACCURACY",configlist.getAccuracy());
				
				values.put("OPPURTUNITY_PROVIDER", configlist.getLocationProvider());
				values.put("OPPURTUNITY_IS_LOCATION_POPULATED", configlist.getLocationInfoPopulated());
				values.put("LAST_NOTIFY_TIME", configlist.getLastNotificationTime());

				values.put("NETWORK_CARRIER_CODE", configlist.getNetworkCarrierCode());
				
				values.put("OPPURTUNITY_LAST_TIME_SEEN", configlist.getLastTimeSeen());
				values.put("IS_SENT_TO_SERVER", configlist.getIsSentToServer());
				values.put("LAST_TIME_SEEN_TIMEZONE", configlist.getLastTimeSeenTimeZone());
				context.getContentResolver().insert(mUriOppurtunitytable, values);
				
				SmartWiFiLog.d(TAG, "Inserted opportunity: " + configlist);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoOppurtunityTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	/**
	 * Rewrites the RSSI of the existing sub-table row for one BSSID and cell key.
	 */
	public void UpdateRFSubTable(String bssid, int CellId,int rssi)
	{
		Cursor mCursor = null;
		
		try 
		{
			 mCursor = context.getContentResolver().query(mUrirfsub,null,null, null, null);
			 
			if(bssid != null)
			{	
				ContentValues mNewRecord = new ContentValues(4);
				mNewRecord.put("WIFI_BSSID",bssid);
				mNewRecord.put("CELLID",CellId);
				mNewRecord.put("RSSI",rssi);
				// Matches on BSSID and cell ID together. Rewriting those two key columns leaves
				// them unchanged, so in effect only RSSI changes. With no matching row nothing is
				// written, which is why callers check findrecordinRFSubTable first.
				context.getContentResolver().update(mUrirfsub, mNewRecord, "WIFI_BSSID=? AND CELLID=?"
															, new String[] { bssid, String.valueOf(CellId) });
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "UpdateRFSubTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}


    /**
     * Rewrites one My Spot row from the given entry. The stored location is replaced only by a
     * better fix.
     */
    public void UpdateMyspotTable(ScanResults WifiInfo) {

        Cursor mCursor = null;

        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);

            ContentValues values = new ContentValues(8);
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

                // Worked example: stored accuracy 50 against a new fix of 20 passes the test, so
                // accuracy and position are replaced. Stored 10 against 20 keeps the old location.
                // A stored -1 marks no location yet and takes the new fix. Smaller accuracy
                // numbers count as better.
                if ((currentLoactionAccuraacy > newLocationInfo.getAccuracy()) || (currentLoactionAccuraacy == -1)) {
                    values.put("ACCURACY", newLocationInfo.getAccuracy());
                    values.put("LAT", newLocationInfo.getLatitude());
                    values.put("LONG", newLocationInfo.getLongitude());
                }

                // The password and the 'added:::' prefix follow the same rules as
                // InsertIntoMySpotTable.
                String strPsUnEx = WifiInfo.getMySpotPasswordUnEx();
                if (strPsUnEx != null && strPsUnEx.length() > 0) {
                    String strPsEx = WifiInfo.getMySpotPasswordEncrypt(strPsUnEx);
                    if (strPsEx != null && strPsUnEx.length() > 0)
                        values.put("PASSWORD", strPsEx);
                }
                // Put the added flag in capabilities
                String strCapabilities = WifiInfo.getCapabilities();
                if (WifiInfo.isMyspotAdded()) strCapabilities = "added:::" + WifiInfo.getCapabilities();

                values.put("CAPABILITIES", strCapabilities);

                values.put("NICKNAME", WifiInfo.getNickname());
                if (WifiInfo.getHotspotLabel() != null)
                    values.put("LABEL", WifiInfo.getHotspotLabel().toString());
                // Rows are found by serial number, not BSSID, so the caller's ScanResults must
                // carry the WIFI_SNO read from the table. The number is quoted into the text: SNo
                // 12 gives WIFI_SNO="12". The BSSID or SSID may change with the update.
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

    /**
     * Restamps the newest tracker row of a BSSID with the current time and overwrites that row's
     * counts.
     */
    public void UpdateHotSpotTrackerTable(ScanResults wifiInfo, String type, int count_, int failCount_) {

        Cursor mCursor = null;

        try {
            if (wifiInfo != null) {

                // Rows are requested newest-first by text, but the row actually updated is chosen
                // by moveToNewestTrackerRow, because text order does not follow the 12-hour clock.
                mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                             null,
                                                             "HT_BSSID" + "=?",
                                                             new String[] { wifiInfo.getBSSID() },
                                                             "HT_DATE" + " DESC");

                // Without an existing tracker row nothing happens. The first row has to come from
                // InsertIntoHotspotTrackerTable.
                if (mCursor != null && mCursor.getCount() > 0) {

                    moveToNewestTrackerRow(mCursor);

                    SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

                    ContentValues values = new ContentValues(4);
                    values.put("HT_BSSID", wifiInfo.getBSSID());
                    values.put("HT_DATE", timeFormate.format(Calendar.getInstance().getTime()));
                    values.put("HT_TYPE", type);
                    values.put("HT_COUNT", count_);
                    values.put("HT_FAIL", failCount_);

                    // The update targets that newest row by BSSID plus its old HT_DATE. It
                    // restamps the row with the current time and sets the counts to the given
                    // values rather than adding to them. Rows sharing the same date text are all
                    // updated.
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
            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         "HT_BSSID" + "=?",
                                                         new String[] { String.valueOf(wifiInfoBSSID) },
                                                         "HT_DATE" + " DESC");

            // The null test on the BSSID comes after the query, which then searched for the text
            // null. A null BSSID therefore still issues a query but never updates anything.
            if (mCursor != null && mCursor.getCount() > 0 && wifiInfoBSSID != null) {

                moveToNewestTrackerRow(mCursor);

                SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

                ContentValues values = new ContentValues(4);
                values.put("HT_BSSID", wifiInfoBSSID);
                values.put("HT_DATE", timeFormate.format(Calendar.getInstance().getTime()));
                values.put("HT_TYPE", type);
                values.put("HT_COUNT", count_);
                values.put("HT_FAIL", failCount_);

                // Same newest-row update as the ScanResults overload.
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

    /**
     * Overwrites the opportunity row or rows for the entry's BSSID, including rating and
     * notification time.
     */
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

                // Every row with this BSSID is overwritten. Status is the number of rows changed.
                // It is 0 when the opportunity does not exist, and in that case nothing is
                // inserted.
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
     * Moves the cursor to the row whose HT_DATE is the latest time, parsing the stored text
     * instead of comparing it. Rows that cannot be parsed are skipped.
     */
    private void moveToNewestTrackerRow(Cursor cursor) {
        // A fresh formatter is built per call. Callers must pass a cursor with at least one row;
        // all three callers check getCount first.
        SimpleDateFormat format = new SimpleDateFormat(dateAndTimeFormatString);
        int newestPos = 0;
        Date newest = null;
        cursor.moveToFirst();
        do {
            try {
                Date date = format.parse(cursor.getString(cursor.getColumnIndexOrThrow("HT_DATE")));
                // Only a strictly later date replaces the current choice, so among equal times the
                // first row wins. Example: on the same day '09:15:00 PM' beats '11:30:00 AM',
                // although the latter sorts first as text. If no row parses, the cursor ends on
                // the first row.
                if (newest == null || date.after(newest)) {
                    newest = date;
                    newestPos = cursor.getPosition();
                }
            } catch (Exception e) {
                SmartWiFiLog.e(TAG, "moveToNewestTrackerRow: " + e.getMessage(), e);
            }
        } while (cursor.moveToNext());
        cursor.moveToPosition(newestPos);
    }

    /**
     * Returns null for a null or empty BSSID, when no row exists, or on error. Otherwise it reads
     * the row whose HT_DATE is the latest time.
     */
    public LastUsedStruct GetLastUsedData(String bssid) {
        LastUsedStruct ret = null;
        Cursor mCursor = null;
        try {
            // A null or empty BSSID returns null without a query.
            if (bssid == null || bssid.equals(""))
                return ret;

            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         "HT_BSSID" + "=?",
                                                         new String[] { bssid },
                                                         "HT_DATE" + " DESC");

            if (mCursor != null && mCursor.getCount() > 0) {
                moveToNewestTrackerRow(mCursor);
                ret = new LastUsedStruct();
                // All fields come from the single newest row. count and failCount are that row's
                // values, not the totals GetTimesCount and GetTimesFail compute.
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
     * Removes saved spots by network name.
     */
    public void DeleteMySpotTableRecord(String SSID) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUriMySpottable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // Deletes by SSID, so every saved BSSID sharing the name is removed at once.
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
            // The serial number is quoted into the selection: 12 gives WIFI_SNO="12".
            context.getContentResolver().delete(mUriMySpottable, "WIFI_SNO" + "=" + "\"" + sno + "\"", null);

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteMySpotTableRecordBasedOnSno: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public ArrayList<ScanResults> GetHotspotTrackerList(String bssid) {
        ArrayList<ScanResults> ret = null;
        Cursor mCursor = null;
        try {

            // No sort order, so entries follow provider order. Returns null when the BSSID has no
            // rows.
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
                    // Maps the HT_TYPE text to flags. opportunity clears the My Spot flag, myspot
                    // sets it, and mysp_added sets both it and the added flag. Any other text
                    // leaves the ScanResults defaults.
                    if (Type.equals("opportunity"))
                        scanResult.setMyspot(false);
                    else if (Type.equals("myspot"))
                        scanResult.setMyspot(true);
                    else if (Type.equals("mysp_added")) {
                        scanResult.setMyspot(true);
                        scanResult.setMyspotAdded(true);
                    }

                    // These are per-row counts, one entry per tracker row, not totals.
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

    public void DeleteHotspotTrackerTableRecord(String bssid) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // Removes the whole tracker history of the BSSID. Afterwards GetTimesCount and
            // GetTimesFail return 0 and GetLastUsedData returns null.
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
            // Removes every bad hotspot row for the BSSID, including duplicates from repeated
            // inserts.
            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, "WIFI_BSSID" + "=?", new String[] { bssid });
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteBadHotspotTableRecord: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    /**
     * Drops tracker rows for one BSSID whose HT_DATE falls before a cutoff derived from the
     * aged-threshold duration.
     */
    public void DeleteHotspotTrackerRecordBeforoneWeek(String bssid) {
        Cursor mCursor = null;
        try {
            // The cutoff is now minus the aged-threshold duration from WiseWiFiService, in
            // milliseconds; a threshold of 86,400,000 ms puts it one day back. The cutoff is
            // formatted with the HT_DATE pattern and compared with HT_DATE in the selection.
            Calendar prevcal = Calendar.getInstance();
            long timnow = prevcal.getTimeInMillis();
            long oldtimediff = WiseWiFiService.getOppurtunityListAgedThresholdDuration();
            long diff = timnow - oldtimediff;
            prevcal.setTimeInMillis(diff);
            SimpleDateFormat timeFormate = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");

            mCursor = context.getContentResolver().query(mUrihotspottrackertable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            context.getContentResolver().delete(mUrihotspottrackertable, "HT_BSSID" + "=? AND " + "HT_DATE" + " < ?", new String[] { bssid, timeFormate.format(prevcal.getTime()) });

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteHotspotTrackerRecordBeforoneWeek: "+e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }

    public int DeleteOppurtunityTableRecord(String bssid) {
        Cursor mCursor = null;
        int count = 0;
        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // Returns the number of deleted rows, or 0 when none matched or an error occurred.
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

    public int DeleteOppurtunityTableRecordfromssid(String ssid) {

        Cursor mCursor = null;
        int count = 0;
        try {
            mCursor = context.getContentResolver().query(mUriOppurtunitytable,
                                                         null,
                                                         null,
                                                         null,
                                                         null);
            // Deletes by SSID, so every BSSID sharing the network name goes. The returned count
            // tells how many rows were removed.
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

    public synchronized void deleteFailedUsageUploadList(int iIndexValue) {
        Cursor mCursor = null;

        try {
            // A query failure is logged here and leaves mCursor null. The second block then
            // reports the null cursor instead of deleting.
            mCursor = context.getContentResolver().query(mUriFailedusageuptable, null, null, null, null);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "deleteFailedUsageUploadList: "+e.getMessage(), e);
        }

        try {
            // Deletes only when the table has rows. The selection quotes the index: 4 gives
            // FU_INDEX <= "4", which removes the rows whose index compares at or below it.
            if (mCursor != null && mCursor.getCount() > 0) {
                //only delete items that are <= iIndexValue
                String index_value = Integer.toString(iIndexValue);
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

            // A null selection clears every auto-click entry.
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
            // Deletes every entry with this ACE_ID.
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

            // Only an existing entry is updated. An unknown ID writes nothing and creates no row.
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


    public boolean SearchBSSIDMatchfromComminityList(String tofind) {

        Cursor mCursor = null;
        try {

            // mUri is the Wi-Fi master table. Any row with the BSSID counts as a match; a null
            // cursor or an error answers false.
            mCursor = context.getContentResolver().query(mUri, null, "WIFI_BSSID=?", new String[]{tofind}, null);
            if (mCursor == null)
                return false;
            if (mCursor.getCount() <= 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "SearchBSSIDMatchfromComminityList: " + e.getMessage(), e);
            return false;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }


    public ScanResults GetBSSIDMatchRecordComminityList(String tofind) {

        Cursor mCursor = null;
        ScanResults sd = null;
        try {

            // Only the first matching master row is read. Returns null when none exists.
            mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI, null, "WIFI_BSSID=?", new String[]{tofind}, null);
            if (mCursor == null)
                return null;
            if (mCursor.getCount() <= 0)
                return null;
            else {
                sd = new ScanResults();
                mCursor.moveToFirst();
                sd.setBSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                sd.setSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
                sd.setCapabilities(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CAPABILITY")));
                sd.setLevel(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LEVEL")));
                sd.setChannelFrequency(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY")));
                sd.setSignalStrength(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
                sd.setLinkSpeed(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
                sd.setIpAddress(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
                // WIFI_PING_RESULT holds the text 'true' or 'false', as written by the
                // master-table writers. Text containing neither leaves the ping result at its
                // default.
                String val = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_PING_RESULT"));
                if (val.contains("true")) {
                    sd.setPingResult(true);
                } else if (val.contains("false")) {
                    sd.setPingResult(false);
                }
                sd.setCommunity(mCursor.getString(mCursor.getColumnIndexOrThrow("HS_COMMUNITY")));
                // The cursor is closed early, before returning. The isClosed test in the finally
                // block keeps it from being closed twice.
                mCursor.close();
                return sd;
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "GetBSSIDMatchRecordComminityList: " + e.getMessage(), e);
            return sd;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public ScanResults GetSSIDMatchRecordComminityList(String tofind) {

        Cursor mCursor = null;
        ScanResults sd = null;
        boolean bSSID_match = false;
        try {
            // Scans the whole master table, comparing trimmed SSIDs, so ' Cafe ' matches 'Cafe'.
            // The first match wins.
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            if (mCursor == null)
                return null;
            if (mCursor.getCount() <= 0)
                return null;
            else {
                // Created before the scan, so any non-empty table yields a non-null result. A
                // table with no match returns this empty object, while only an empty table or a
                // null cursor returns null, so callers must check its fields.
                sd = new ScanResults();
                mCursor.moveToFirst();
                do {

                    String storedSsid = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID"));

                    if (storedSsid.trim().equals(tofind.trim())) {
                        sd.setBSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                        sd.setSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
                        sd.setCapabilities(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CAPABILITY")));
                        sd.setLevel(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LEVEL")));
                        sd.setChannelFrequency(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY")));
                        sd.setSignalStrength(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
                        sd.setLinkSpeed(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
                        sd.setIpAddress(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
                        String val = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_PING_RESULT"));
                        if (val.contains("true")) {
                            sd.setPingResult(true);
                        } else if (val.contains("false")) {
                            sd.setPingResult(false);
                        }
                        sd.setCommunity(mCursor.getString(mCursor.getColumnIndexOrThrow("HS_COMMUNITY")));
                        mCursor.close();
                        bSSID_match = true;
                        break;
                    }

                } while (mCursor.moveToNext());
                if (bSSID_match) {
                    return sd;

                } else {
                    // No match: the empty record is returned
                    mCursor.close();
                    return sd;
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "GetSSIDMatchRecordComminityList: " + e.getMessage(), e);
            return sd;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }


    public boolean SearchBSSIDMatchfromRFfingerprintTable(String tofind) {

        Cursor mCursor = null;
        try {

            // True when the RF fingerprint table holds any row for the BSSID.
            // insertNewRowInRFFingerPrintMasterTable uses it to choose between insert and update.
            mCursor = context.getContentResolver().query(mUriRftable, null, "WIFI_BSSID=?", new String[]{tofind}, null);
            if (mCursor == null)
                return false;
            if (mCursor.getCount() <= 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "SearchBSSIDMatchfromRFfingerprintTable: " + e.getMessage(), e);
            return false;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void DataforEnggModeScreen() {

        Cursor mCursor = null;
        try {
            // Rebuilt at the start of each call, so a failed or empty read leaves an empty list
            // rather than the previous screen's rows.
            EnggScreenData = new ArrayList<EngDataBuffer>();
            Uri mUriRftable = WiseData.WiseDatabase.CONTENT_URI_RF;
            mCursor = context.getContentResolver().query(mUriRftable, null, null, null, null);
            if (mCursor == null)
                return;
            if (mCursor.getCount() <= 0)
                return;
            else {

                mCursor.moveToFirst();
                do {
                    EngDataBuffer rowset = new EngDataBuffer();
                    rowset.setRFBSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                    rowset.setRFSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
                    ArrayList<CellSiteDetails> celldetails = null;
                    // Costs one sub-table query per RF row; sub rows beyond the sixth are ignored.
                    // Example: three sub rows fill CELLID/CURRENTRSSI, N1 and N2, leaving N3 to N5
                    // null.
                    celldetails = getRFSubTableRecord(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                    if (celldetails != null) {
                        if (celldetails.size() > 0) {
                            // Serving cell first, then up to five neighbours
                            for (int i = 0; i < celldetails.size(); i++) {
                                if (i < 6) {
                                    switch (i) {
                                        case 0:
                                            rowset.setCELLID(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setCURRENTRSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                        case 1:
                                            rowset.setN1PSC(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setN1RSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                        case 2:
                                            rowset.setN2PSC(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setN2RSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                        case 3:
                                            rowset.setN3PSC(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setN3RSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                        case 4:
                                            rowset.setN4PSC(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setN4RSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                        case 5:
                                            rowset.setN5PSC(Integer.toString(celldetails.get(i).getCellId()));
                                            rowset.setN5RSSI(Integer.toString(celldetails.get(i).getRSSI()));
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // Numbers from the RF row are turned into text for display. PHONE_NUMBER is
                    // read as a long.
                    rowset.setRSSIRANGE(String.valueOf(mCursor.getInt(mCursor.getColumnIndexOrThrow("RSSI_RANGE"))));
                    rowset.setMATCHCOUNT(String.valueOf(mCursor.getInt(mCursor.getColumnIndexOrThrow("MATCH_COUNT"))));
                    rowset.setGPSLAT(String.valueOf(mCursor.getDouble(mCursor.getColumnIndexOrThrow("LAT"))));
                    rowset.setGPSLONG(String.valueOf(mCursor.getDouble(mCursor.getColumnIndexOrThrow("LONG"))));
                    rowset.setPHONENO(String.valueOf(mCursor.getLong(mCursor.getColumnIndexOrThrow("PHONE_NUMBER"))));
                    rowset.setSECURITYTYPE(mCursor.getString(mCursor.getColumnIndexOrThrow("SECURITY_TYPE")));

                    EnggScreenData.add(rowset);
                } while (mCursor.moveToNext());
            }

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DataforEnggModeScreen: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void UpdateWifiMasterTable(ScanResults scanres_to_update) {

        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);

            ContentValues contentValues = new ContentValues(5);
            String pingResult = null;
            // The ping result is stored as 'true' only for Boolean.TRUE; false and null both
            // become 'false'. This is the same encoding insertNewRowInWifiMasterTable uses.
            if (scanres_to_update != null && Boolean.TRUE.equals(scanres_to_update.getPingResult()))
                pingResult = "true";
            else
                pingResult = "false";
            // A null entry writes nothing.
            if (scanres_to_update != null) {
                contentValues.put("WIFI_BSSID", scanres_to_update.getBSSID());
                contentValues.put("WIFI_SSID", scanres_to_update.getSSID());
                contentValues.put("WIFI_CAPABILITY", scanres_to_update.getCapabilities());
                contentValues.put("WIFI_LEVEL", Integer.valueOf(scanres_to_update.getLevel()));
                contentValues.put("WIFI_CHANNEL_FREQUENCY", Integer.valueOf(scanres_to_update.getChannelFrequency()));
                contentValues.put("WIFI_SIGNALSTRENGTH", Integer.valueOf(scanres_to_update.getSignalStrength()));
                contentValues.put("WIFI_LINK_SPEED", Integer.valueOf(scanres_to_update.getLinkSpeed()));
                contentValues.put("WIFI_IP_ADDRESS", scanres_to_update.getIpAddress());
                contentValues.put("WIFI_PING_RESULT", pingResult);
                contentValues.put("HS_COMMUNITY", scanres_to_update.getHSCommunity());
                context.getContentResolver().update(fileUri, contentValues, "WIFI_BSSID=?", new String[]{scanres_to_update.getBSSID()});
                mCursor.close();
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateWifiMasterTable: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void UpdateRFfingerPrintTable(String[] NEWRFRECORD) {

        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_RF, 103);
            mCursor = context.getContentResolver().query(mUriRftable, null, null, null, null);
            ContentValues contentValues = new ContentValues(5);
            // Array layout used here: [0] BSSID, [1] SSID, [14] RSSI range, [15] match count, [16]
            // latitude, [17] longitude, [18] phone number, [19] security type, with the numbers
            // parsed from text. A shorter array or non-numeric text throws, the exception is
            // logged, and the remaining writes are skipped.
            contentValues.put("WIFI_BSSID", NEWRFRECORD[0]);
            contentValues.put("WIFI_SSID", NEWRFRECORD[1]);
            contentValues.put("RSSI_RANGE", Integer.parseInt(NEWRFRECORD[14]));
            contentValues.put("MATCH_COUNT", Integer.parseInt(NEWRFRECORD[15]));
            contentValues.put("LAT", Double.parseDouble(NEWRFRECORD[16]));
            contentValues.put("LONG", Double.parseDouble(NEWRFRECORD[17]));
            contentValues.put("PHONE_NUMBER", Long.parseLong(NEWRFRECORD[18]));
            contentValues.put("SECURITY_TYPE", NEWRFRECORD[19]);
            context.getContentResolver().update(fileUri, contentValues, "WIFI_BSSID=?", new String[]{NEWRFRECORD[0]});

            // Entries 2..13 hold cell id / RSSI pairs
            for (int i = 2; i < 14; i++) {
                // The body's ++i plus the loop's i++ step i by two. At i = 2 it reads cell [2] and
                // RSSI [3]; then i = 4 reads [4] and [5], and so on up to [12] and [13], six pairs
                // in all. Each pair updates an existing (BSSID, cell) row or inserts a new one.
                if (findrecordinRFSubTable(NEWRFRECORD[0], Integer.parseInt(NEWRFRECORD[i])))
                    UpdateRFSubTable(NEWRFRECORD[0], Integer.parseInt(NEWRFRECORD[i]), Integer.parseInt(NEWRFRECORD[++i]));
                else
                    InsertIntoRFSubTable(NEWRFRECORD[0], Integer.parseInt(NEWRFRECORD[i]), Integer.parseInt(NEWRFRECORD[++i]));
            }

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "UpdateRFfingerPrintTable: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void DeleteRFfingerPrintTableRecord(String DelBSSID) {
        Cursor mCursor = null;
        try {

            // The fingerprint row and its cell rows are removed together by BSSID, so the sub
            // table keeps no cells for a fingerprint that no longer exists.
            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_RF, "WIFI_BSSID=?", new String[]{DelBSSID});
            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_RF_SUB, "WIFI_BSSID=?", new String[]{DelBSSID});
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteRFfingerPrintTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void DeleteCommunityListTableRecord(String DelBSSID) {
        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            // Deletes every master row with this BSSID.
            context.getContentResolver().delete(fileUri, "WIFI_BSSID=?", new String[]{DelBSSID});
            mCursor.close();
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteCommunityListTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public void DeleteCommunityListTableRecord(int LAC) {
        Cursor mCursor = null;
        try {
            // Order matters here. deleteRFTableRecord finds BSSIDs by reading the master rows with
            // this LAC, so it must run before those master rows are deleted.
            deleteRFTableRecord(LAC);
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            // The LAC is quoted into the selection: 310 gives CELL_LAC="310".
            context.getContentResolver().delete(fileUri, "CELL_LAC=" + "\"" + LAC + "\"", null);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteCommunityListTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    public ArrayList<ScanResults> checkL2ExsistsinCommunityList(ArrayList<ScanResults> communitylist) {
        Cursor mCursor = null;
        ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();
        try {
            if (communitylist != null && communitylist.size() > 0) {
                for (int i = 0; i < communitylist.size(); i++) {
                    // Only entries whose community is L2, ignoring case, are looked up. Their
                    // stored master rows, not the input objects, go into the result. An L2 entry
                    // with no master row is missing from the output, and a BSSID listed twice
                    // appears twice.
                    if (communitylist.get(i).getHSCommunity().equalsIgnoreCase("L2")) {
                        // One cursor variable serves every lookup, so the previous cursor is
                        // closed before the next query. The finally block closes the last one.
                        if (mCursor != null && !mCursor.isClosed())
                            mCursor.close();
                        mCursor = context.getContentResolver().query(mUri, null, "WIFI_BSSID=?", new String[]{String.valueOf(communitylist.get(i).getBSSID())}, null);
                        if (mCursor == null)
                            continue;
                        if (mCursor.getCount() <= 0)
                            continue;
                        mCursor.moveToFirst();
                        do {
                            ScanResults scanres = new ScanResults();
                            scanres.setSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
                            scanres.setCapabilities(String.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CAPABILITY"))));
                            scanres.setBSSID(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                            scanres.setLevel(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LEVEL")));
                            scanres.setChannelFrequency(Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))));
                            scanres.setLinkSpeed(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
                            scanres.setIpAddress(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
                            scanres.setSignalStrength(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
                            // The ping result must equal 'true' exactly; anything else gives
                            // false.
                            if (mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_PING_RESULT")).equals("true")) {
                                scanres.setPingResult(true);
                            } else {
                                scanres.setPingResult(false);
                            }
                            scanres.setCommunity(String.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow("HS_COMMUNITY"))));
                            communitysorteddata.add(scanres);
                        } while (mCursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "checkL2ExsistsinCommunityList: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
        return communitysorteddata;
    }


	public ArrayList<ScanResults> getL1CommunitySortedWifiData() {

		Cursor mCursor = null;
		ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();

		try {
			// Only L1 rows, ordered by WIFI_SIGNALSTRENGTH ascending, smallest value first.
			String whereclause = "HS_COMMUNITY=\"L1\"";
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
					// Frequency, coordinates and rating are stored as text and parsed here. A row
					// whose text fails to parse throws and ends the loop, and the rows read so far
					// are returned.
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
							.equals("true"))
					{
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
					// Decryption has its own try, so a bad password drops only the password, not
					// the row. String.valueOf turns a null column into the text null, hence the
					// extra 'null' test.
					try {
						String strPsExFdb = String
								.valueOf(mCursor
										.getString(mCursor
												.getColumnIndexOrThrow("HS_PASSWORD")));
		
						if (strPsExFdb != null && strPsExFdb.length() > 0
								&& !strPsExFdb.equals("null")) {
							String strPsUnEx = scanres
									.getMySpotPasswordDecrypt(strPsExFdb);
		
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

	public ArrayList<ScanResults> getL3CommunitySortedWifiData() {

		Cursor mCursor = null;
		ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();

		try {
			// Same as the L1 and L2 readers, but without location, rating or password.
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

					// String.valueOf turns null text columns into the word null rather than null
					// references.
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

			// Same row mapping as getSignalSortedWifiData, ordered by level instead.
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
		Cursor mCursor = null;
		try {

			if (wifiInfo != null) {
				Uri uri = WiseData.WiseDatabase.CONTENT_URI;
				mCursor = context.getContentResolver().query(uri, null, null, null, null);
				String ssid = wifiInfo.getSSID();
				String capability = wifiInfo.getCapabilities();
				// A null BSSID throws here. The exception is logged and nothing is written.
				String bssid = wifiInfo.getBSSID().toString();
				int level = wifiInfo.getLevel();
				int linkSpeed = wifiInfo.getLinkSpeed();
				int channelFrequency = wifiInfo.getChannelFrequency();
				String ipAddress = wifiInfo.getIpAddress();
				String WifiCommunity = wifiInfo.getHSCommunity();
				int signalstrength = wifiInfo.getSignalStrength();
				String pingResult;
				// A true ping result is stored as "true", and a false or null one gives "false".
				if (Boolean.TRUE.equals(wifiInfo.getPingResult())) {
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
		Cursor mCursor = null;
		// Defaults are an RSSI tolerance of 25 and a match count of 1. A known latitude lowers the
		// match count to 0.
		double LAT = 0.0;
		double LONG = 0.0;
		String RF_BSSID = null;
		String RF_SSID = null;
		String SECURITY_TYPE = null;
		int RSSI_MATCH = 25;
		int MATCHCOUNT = 1;
		int counter = 0;

		try {
			if ((aScanResult != null) && (cellSiteResult != null)) {

				// Worked example: lat 51.5 stores LAT 51.5 with MATCH_COUNT 0, while lat 0.0 or
				// NaN keeps LAT 0.0 with MATCH_COUNT 1. GetFingerPrintMatch treats a count of 0 or
				// less as meaning a single cell match is enough.
				if (!Double.isNaN(lat)) {
					if (lat == 0.0) {
						LAT = 0.0;
					} else {
						MATCHCOUNT = 0;
						LAT = lat;
					}
				}
				// The longitude is kept whenever it is a number, regardless of the latitude.
				if (!Double.isNaN(lon)) {
					LONG = lon;
				}

				if (aScanResult != null) {
					RF_BSSID = aScanResult.getBSSID();
					RF_SSID = aScanResult.getSSID();
					// A ScanResults without capabilities throws a NullPointerException here. Only
					// SQLException is caught below, so that exception reaches the caller.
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

				// The fingerprint row is inserted or updated by BSSID before its cell rows are
				// written, so the parent row exists when the cells arrive.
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
					for (counter = 0; counter < cellSiteResult.size(); counter++) {
						// The first cell site is the serving cell and is keyed by its cell site
						// id. The others are keyed by primary scrambling code, or by cell site id
						// when the code is 0. Each key is upserted through findrecordinRFSubTable.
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
							if (PSC != 0) {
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
			// Only SQLException is caught. Other runtime exceptions propagate to the caller, and
			// the finally block still closes the cursor.
			SmartWiFiLog.e(TAG, "insertNewRowInRFFingerPrintMasterTable: "+s.getMessage(),s);
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}

	}

/*
 * Loads fingerprint records from the content provider, matches and sorts scan results,
 * and forwards hotspot and preference calls to their data access helpers.
 */

    public ArrayList<WiseRFingerPrint> getWiseFPList()
    {

        // The query runs outside the try, so an exception here, such as one thrown before init,
        // reaches the caller.
        Cursor mCursor = context.getContentResolver().query(mUriRftable, null, null,
                null, null);
        ArrayList<WiseRFingerPrint> mFPList = new ArrayList<WiseRFingerPrint>();

        // Check if there are any records in the database
        if ((mCursor != null) )
        {
            try
            {
                // An empty table gives an empty list. A null cursor gives null, which
                // GetFingerPrintMatch treats as nothing to match.
                if (mCursor.getCount() > 0)
                {
                    mCursor.moveToFirst();
                    do
                    {
                        // Record the records retrieved from the database
                        WiseRFingerPrint fp = new WiseRFingerPrint();
                        fp.setBssid(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_BSSID")));
                        fp.setSsid(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_SSID")));
                        // Cell details for each fingerprint come from the sub table, at one query
                        // per RF row.
                        ArrayList<CellSiteDetails> celldetails = getRFSubTableRecord(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("WIFI_BSSID")));
                        if(celldetails != null && celldetails.size() > 0){
                            for(int i = 0; i < celldetails.size(); i++){
                                fp.addCellSiteDetails(celldetails.get(i).getCellId(), celldetails.get(i).getRSSI());
                            }
                        }
                        fp.setMatchCount(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("MATCH_COUNT")));
                        fp.setRssiMatch(mCursor.getInt(mCursor
                                .getColumnIndexOrThrow("RSSI_RANGE")));
                        fp.setLatitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LAT")));
                        fp.setLongitude(mCursor.getDouble(mCursor
                                .getColumnIndexOrThrow("LONG")));
                        fp.setPhoneNumber(mCursor.getLong(mCursor
                                .getColumnIndexOrThrow("PHONE_NUMBER")));
                        fp.setSecurityType(mCursor.getString(mCursor
                                .getColumnIndexOrThrow("SECURITY_TYPE")));

                        mFPList.add(fp);

                    } while (mCursor.moveToNext());

                    mCursor.close();
                }
            }

            catch (Exception e)
            {
                // Unable to get database entries
                SmartWiFiLog.e(TAG, "getWiseFPList: " +e.getMessage(), e);
            }
            finally {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            }
        }
        else
        {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mFPList = null;
        }


        return mFPList;

    }
    public ArrayList<ScanResults> getLocalCommunitySortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> communitysorteddata = null;
        if(unsortedlist != null)
        {
            if(unsortedlist.size() > 1)
            {
                // Sorts the caller's list in place and returns the same object, ordered by
                // community priority L1, L2, L3. Any other community has priority 0 and sorts
                // first. A null list gives null, and a list of one or none is returned untouched.
                sortcriteria = COMMUNITY_SORT;
                SortList(unsortedlist,0,unsortedlist.size()-1);
                communitysorteddata = unsortedlist;
            }
            else
            {
                communitysorteddata = unsortedlist;
            }
        }
        return communitysorteddata;
    }
    public ArrayList<ScanResults> getLocalSorted_L1_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L1_sorteddata = new ArrayList<ScanResults>();
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            // The community sort reorders unsortedlist itself and returns it, so indexing
            // unsortedlist below picks the same element as community_sorteddata.
            ArrayList<ScanResults> community_sorteddata = getLocalCommunitySortedList(unsortedlist);
            if(community_sorteddata != null && community_sorteddata.size() > 1)
            {
                int len = community_sorteddata.size();
                for(int i = 0;i < len;i++)
                {
                    // Keeps only L1 entries, then orders them by signal-strength value, largest
                    // first. As a side effect, the caller's list is left in community order.
                    if(community_sorteddata.get(i).getHSCommunity().contentEquals("L1"))
                    {
                        L1_sorteddata.add(unsortedlist.get(i));
                    }
                }

                if(L1_sorteddata.size() > 1)
                {
                    sortcriteria = SIGNAL_SORT;
                    SortList(L1_sorteddata,0,L1_sorteddata.size()-1);
                }
            }
        }
        else if(unsortedlist != null && unsortedlist.size() == 1) {
            // A single-entry list skips sorting. An empty or null list returns an empty result.
            if(unsortedlist.get(0).getHSCommunity().equals("L1"))
                L1_sorteddata.add(unsortedlist.get(0));
        }
        return L1_sorteddata;
    }
    /**
     * Finds the stored fingerprints that the currently visible cells match and returns their Wi-Fi
     * master records.
     */
    public ArrayList<ScanResults> GetFingerPrintMatch(ArrayList<CellSiteInfo> Celllist, int networkType, String phoneMake)
    {
        ArrayList<ScanResults> FPMatchList = null;
        ArrayList<CellSiteInfo> CellSiteResults = null;
        int index;
        // A null or empty cell list returns null without reading any fingerprints.
        if(Celllist != null && Celllist.size() > 0)
        {
            ArrayList<WiseRFingerPrint> wiseFPList = getWiseFPList();
            if (wiseFPList == null)
                return null;
            CellSiteResults = new ArrayList<CellSiteInfo>();
            CellSiteResults.addAll(Celllist);

            // Works on a copy deduplicated by MakeArrayUnique, so the caller's list keeps its
            // entries. Entry 0 is treated as the serving cell.
            MakeArrayUnique(CellSiteResults);
            FPMatchList = new ArrayList<ScanResults>();
            for (int i = 0; i < wiseFPList.size(); i++){
                int matchCount = wiseFPList.get(i).getMatchCount();
                int rssiRange = wiseFPList.get(i).getRssiMatch();
                List<CellSiteDetails> celldetails = wiseFPList.get(i).getCellDetails();
                // The application context must be a WiseApplicationClass, or the cast throws. It
                // supplies the current network type.
                WiseApplicationClass mAppCls = (WiseApplicationClass) context.getApplicationContext();
                // On LTE, or when phoneMake contains one particular manufacturer name, the stored
                // match count is overridden to 1.
                if(mAppCls.getmNetType().equals("LTE") || phoneMake.contains("samsung")){
                    matchCount = 1;
                }
                // A fingerprint is considered only when both the visible cells and its stored
                // cells number at least matchCount.
                if(CellSiteResults.size() >= matchCount && celldetails != null && celldetails.size() >= matchCount)
                {
                    // With matchCount 0 or less, one hit is enough. A stored cell hits when its id
                    // equals the serving cell's cell site id or any entry's primary scrambling
                    // code, and the live signal lies within rssiRange of the stored RSSI. Example:
                    // stored RSSI -80 with range 25 accepts -105 to -55.
                    if(matchCount <= 0)
                    {
                        boolean multimatchflag = false;
                        for (index= 0; index < celldetails.size(); index++){
                            for (int k = 0; k < CellSiteResults.size(); k++){
                                if(k == 0)
                                {
                                    if(celldetails.get(index).getCellId() == CellSiteResults.get(0).getCellSiteId() &&
                                            CellSiteResults.get(0).getSignalStrength() <= celldetails.get(index).getRSSI() + rssiRange &&
                                            CellSiteResults.get(0).getSignalStrength() >= celldetails.get(index).getRSSI() - rssiRange) {
                                        multimatchflag = true;
                                        break;
                                    }
                                }
                                if(celldetails.get(index).getCellId() == CellSiteResults.get(k).getPrimaryScamblingCode() &&
                                        CellSiteResults.get(k).getSignalStrength() <= celldetails.get(index).getRSSI() + rssiRange &&
                                        CellSiteResults.get(k).getSignalStrength() >= celldetails.get(index).getRSSI() - rssiRange) {
                                    multimatchflag = true;
                                    break;
                                }
                            }

                            if(multimatchflag)
                                break;
                        }
                        if(multimatchflag)
                        {
                            ScanResults res = GetBSSIDMatchRecordComminityList(wiseFPList.get(i).getBssid());
                            if(res != null)
                                FPMatchList.add(res);
                        }
                    }
                    else
                    {
                        // Otherwise hits are counted. Each stored cell can score one from the
                        // serving-cell test, which checkonce limits to one check per stored cell,
                        // plus one for each visible entry whose scrambling code matches. The
                        // fingerprint qualifies when the total reaches matchCount.
                        int actualmatches = 0;
                        for (index= 0; index < celldetails.size(); index++){
                            boolean checkonce = true;
                            for (int k = 0; k < CellSiteResults.size(); k++){
                                if(checkonce)
                                {
                                    if(celldetails.get(index).getCellId() == CellSiteResults.get(0).getCellSiteId() &&
                                            CellSiteResults.get(0).getSignalStrength() <= celldetails.get(index).getRSSI() + rssiRange &&
                                            CellSiteResults.get(0).getSignalStrength() >= celldetails.get(index).getRSSI() - rssiRange)
                                        actualmatches = actualmatches + 1;
                                }
                                if(celldetails.get(index).getCellId() == CellSiteResults.get(k).getPrimaryScamblingCode() &&
                                        CellSiteResults.get(k).getSignalStrength() <= celldetails.get(index).getRSSI() + rssiRange &&
                                        CellSiteResults.get(k).getSignalStrength() >= celldetails.get(index).getRSSI() - rssiRange) {
                                    actualmatches = actualmatches + 1;
                                }
                                checkonce = false;
                            }
                        }


                        if(actualmatches >= matchCount)
                        {
                            // The match results are the master-table records for each BSSID. A
                            // fingerprint without a master row is dropped.
                            ScanResults res = GetBSSIDMatchRecordComminityList(wiseFPList.get(i).getBssid());
                            if(res != null)
                                FPMatchList.add(res);
                        }
                    }
                }
            }
        }
        // Only the working copy is cleared. The returned list is null when the cell list was empty
        // or no fingerprints exist; otherwise it may be empty.
        if (CellSiteResults != null)
            CellSiteResults.clear();
        return FPMatchList;
    }
    public void MakeArrayUnique(ArrayList<CellSiteInfo> List)
    {
        // Entry 0 is the serving cell. If its cell site id is -1, it is dropped and only the
        // neighbours' scrambling codes are deduplicated. Otherwise it is set aside during that
        // step, put back at 0, and neighbours whose code equals its cell id are removed. Example:
        // [serving id 101, A psc 101, B psc 7, C psc 7] becomes [serving, B]. Lists of one or none
        // are left alone.
        if(List != null && List.size() > 1)
        {
            CellSiteInfo cellsite = new CellSiteInfo();

            cellsite = List.get(0);

            if(cellsite.getCellSiteId() == -1)
            {
                List.remove(0);
                List.trimToSize();
                makepscunique(List);
            }
            else
            {
                List.remove(0);
                makepscunique(List);
                List.add(0, cellsite);
                makecellsitecunique(List);
            }
        }
    }
    public void makepscunique(ArrayList<CellSiteInfo> List)
    {
        for(int i = 0;i < List.size(); i++)
        {
            for(int k = i + 1;k < List.size() ;k++)
            {
                // A code of 0 ends the inner loop, so an entry with code 0 never removes later
                // ones. A -1 on either side never counts as a duplicate.
                if(List.get(i).getPrimaryScamblingCode() == 0)
                    break;
                else if((List.get(i).getPrimaryScamblingCode() == List.get(k).getPrimaryScamblingCode()) &&
                        List.get(i).getPrimaryScamblingCode() != -1 && List.get(k).getPrimaryScamblingCode() != -1)
                {
                    List.remove(k);
                    List.trimToSize();
                    // After a removal the next element has shifted into position k, so k is
                    // stepped back to check it.
                    k = k - 1;
                }
            }
        }
    }
    public void makecellsitecunique(ArrayList<CellSiteInfo> List)
    {
        for(int i = 1;i < List.size()&&List.size() > 1;i++)
        {
            // Removes neighbours whose scrambling code equals the serving cell's id, unless either
            // value is -1. i is stepped back after each removal because the list shifts left.
            if((List.get(0).getCellSiteId() == List.get(i).getPrimaryScamblingCode()) &&
                    List.get(0).getCellSiteId() != -1 && List.get(i).getPrimaryScamblingCode() != -1)
            {
                List.remove(i);
                List.trimToSize();
                i = i - 1;
            }
        }
    }

    public ArrayList<ScanResults> getLocalSorted_L2_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L2_sorteddata = new ArrayList<ScanResults>();
        // Same steps as getLocalSorted_L1_List for the L2 community, including reordering the
        // caller's list by community.
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            ArrayList<ScanResults> community_sorteddata = getLocalCommunitySortedList(unsortedlist);
            if(community_sorteddata != null && community_sorteddata.size() > 1)
            {
                int len = community_sorteddata.size();
                for(int i = 0;i < len;i++)
                {
                    if(community_sorteddata.get(i).getHSCommunity().contentEquals("L2"))
                    {
                        L2_sorteddata.add(unsortedlist.get(i));
                    }
                }

                if(L2_sorteddata.size() > 1)
                {
                    sortcriteria = SIGNAL_SORT;
                    SortList(L2_sorteddata,0,L2_sorteddata.size()-1);
                }
            }
        }
        else if(unsortedlist != null && unsortedlist.size() == 1) {
            if(unsortedlist.get(0).getHSCommunity().equals("L2"))
                L2_sorteddata.add(unsortedlist.get(0));
        }
        return L2_sorteddata;
    }
    public ArrayList<ScanResults> getLocalSorted_L3_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L3_sorteddata = new ArrayList<ScanResults>();
        // Same steps as getLocalSorted_L1_List for the L3 community, including reordering the
        // caller's list by community.
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            ArrayList<ScanResults> community_sorteddata = getLocalCommunitySortedList(unsortedlist);
            if(community_sorteddata != null && community_sorteddata.size() > 1)
            {
                int len = community_sorteddata.size();
                for(int i = 0;i < len;i++)
                {
                    if(community_sorteddata.get(i).getHSCommunity().contentEquals("L3"))
                    {
                        L3_sorteddata.add(unsortedlist.get(i));
                    }
                }

                if(L3_sorteddata.size() > 1)
                {
                    sortcriteria = SIGNAL_SORT;
                    SortList(L3_sorteddata,0,L3_sorteddata.size()-1);
                }
            }
        }
        else if(unsortedlist != null && unsortedlist.size() == 1) {
            if(unsortedlist.get(0).getHSCommunity().equals("L3"))
                L3_sorteddata.add(unsortedlist.get(0));
        }
        return L3_sorteddata;
    }
    public ArrayList<ScanResults> getLocalSignalSortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> signalsorteddata = null;
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            // Sorts the caller's list in place by signal-strength value, largest first, and
            // returns it. A null list or a single entry comes back unchanged.
            sortcriteria = SIGNAL_SORT;
            SortList(unsortedlist,0,unsortedlist.size()-1);
            signalsorteddata = unsortedlist;
        }
        else
        {
            signalsorteddata = unsortedlist;
        }

        return signalsorteddata;
    }
    public ArrayList<ScanResults> getLocalLevelSortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> levelsorteddata = null;
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            // The level sort runs ascending, the opposite direction from the signal sort, because
            // for LEVEL_SORT the left-hand scan skips values smaller than the pivot.
            sortcriteria = LEVEL_SORT;
            SortList(unsortedlist,0,unsortedlist.size()-1);
            levelsorteddata = unsortedlist;
        }

        else
        {
            levelsorteddata = unsortedlist;
        }
        return levelsorteddata;
    }

    /**
     * Priority used by the community sort: 'L2' gives 2. Any text other than L1, L2 or L3 gives 0
     * and sorts ahead of L1.
     */
    private int GetCommunityProrityList(String community)
    {
        int ret = 0;
        if(community.contentEquals("L1"))
            ret = 1;
        else if(community.contentEquals("L2"))
            ret = 2;
        else if(community.contentEquals("L3"))
            ret = 3;
        return ret;
    }
    /**
     * Recursive quicksort of arr[l..r], inclusive, in place and not stable. The pivot value is
     * read once from the middle element; l = 0 and r = 5 take index 2. Callers pass valid indexes
     * and call it only for at least two elements.
     */
    private void SortList(ArrayList<ScanResults>  arr, int l, int r) {
        int i = l;
        int j = r;
        int midpos = (i + j) / 2;
        int midvalue = -9999999;
        // The key and direction follow sortcriteria: level and community sort ascending, signal
        // strength descending, since for SIGNAL_SORT the left scan skips values larger than the
        // pivot.
        if(sortcriteria == LEVEL_SORT)
            midvalue = arr.get(midpos).getLevel();
        else if(sortcriteria == SIGNAL_SORT)
            midvalue = arr.get(midpos).getSignalStrength();
        else if(sortcriteria == COMMUNITY_SORT)
            midvalue = GetCommunityProrityList(arr.get(midpos).getHSCommunity());
        do {
            if(sortcriteria == LEVEL_SORT){
                while(arr.get(i).getLevel() < midvalue){
                    i = i + 1;
                }
            }
            else if(sortcriteria == SIGNAL_SORT){
                while(arr.get(i).getSignalStrength() > midvalue){
                    i = i + 1;
                }
            }
            else if(sortcriteria == COMMUNITY_SORT){
                while(GetCommunityProrityList(arr.get(i).getHSCommunity()) < midvalue){
                    i = i + 1;
                }
            }
            if(sortcriteria == LEVEL_SORT){
                while(arr.get(j).getLevel() > midvalue){
                    j = j - 1;
                }
            }
            else if(sortcriteria == SIGNAL_SORT){
                while(arr.get(j).getSignalStrength() < midvalue){
                    j = j - 1;
                }
            }
            else if(sortcriteria == COMMUNITY_SORT){
                while(GetCommunityProrityList(arr.get(j).getHSCommunity()) > midvalue){
                    j = j - 1;
                }
            }

            // Swaps the out-of-place pair and moves both indexes inward. The element holding the
            // pivot value stops both scans on the first pass.
            if (i <= j) {
                ScanResults temp = arr.get(i);
                arr.set(i, arr.get(j));
                arr.set(j, temp);
                i = i + 1;
                j = j - 1;
            }
        } while (i <= j);

        // Recurses into both sides. After partitioning, l..j holds the values on the pivot's near
        // side and i..r those on its far side.
        if (l < j)
            SortList(arr,l, j);
        if (i < r)
            SortList(arr,i, r);

    }

    public void insertSingleMyHotSpot(MyHotSpot myHotSpot) {
        // This and the following methods forward to MyHotSpotsDao or WiseSharedPrefUtils with the
        // context saved by init, so init must have run first.
        MyHotSpotsDao.insertSingleMyHotSpot(context, myHotSpot);
    }

    public void updateSingleMyHotSpot(MyHotSpot myHotSpot) {
        MyHotSpotsDao.updateSingleMyHotSpot(context, myHotSpot);
    }

    public MyHotSpot getMyHotSpotRecordsByBssidAndSsid(String ssid, String bssid){
        return MyHotSpotsDao.getMyHotSpotRecordsByBssidAndSsid(context, ssid, bssid);
    }

    public List<MyHotSpot> getMyHotSpotRecordsBySsidAndCapabilities(String ssid, String capability) {
        return MyHotSpotsDao.getMyHotSpotRecordsBySsidAndCapabilities(context, ssid, capability);
    }

    public MyHotSpot getHomeHotSpot() {
        return MyHotSpotsDao.getHomeHotSpot(context);
    }

    public boolean isHomeNetworkSet() {
        // A home network counts as set exactly when MyHotSpotsDao returns a home hotspot.
        return MyHotSpotsDao.getHomeHotSpot(context) != null;
    }

    public List<MyHotSpot> getAllMyHotSpots() {
        return MyHotSpotsDao.getAllMyHotSpots(context);
    }

    public void setConnectionLevel(int setting) {
        WiseSharedPrefUtils.setConnectionLevel(context, setting);
    }

    public int getConnectionLevel() {
        return WiseSharedPrefUtils.getConnectionLevel(context);
    }

    public void setHomeNetworkReminder(boolean isEnabled) {
        WiseSharedPrefUtils.setHomeNetworkReminder(context, isEnabled);
    }

    public boolean getHomeNetworkReminder() {
        return WiseSharedPrefUtils.getHomeNetworkReminder(context);
    }

    public void setSeenHotspotAlert(boolean isEnabled) {
        WiseSharedPrefUtils.setSeenHotspotAlert(context, isEnabled);
    }

    public boolean getSeenHotspotAlert() {
        return WiseSharedPrefUtils.getSeenHotspotAlert(context);
    }

    public void setWifiAlert(boolean isEnabled) {
        WiseSharedPrefUtils.setWifiAlert(context, isEnabled);
    }

    public boolean getWifiAlert() {
        return WiseSharedPrefUtils.getWifiAlert(context);
    }

    public void deleteSingleMyHotspot(int seedNumber) {
        MyHotSpotsDao.deleteSingleMyHotspot(context, seedNumber);
    }

    public void setHomeNetworkReminderETA(long scheduledAlarm) {
        WiseSharedPrefUtils.setHomeNetworkReminderETA(context, scheduledAlarm);
    }

    public long getHomeNetworkReminderETA() {
        return WiseSharedPrefUtils.getHomeNetworkReminderETA(context);
    }

    public void setWifiAlertReminderETA(long scheduledAlarm) {
        WiseSharedPrefUtils.setWifiAlertReminderETA(context, scheduledAlarm);
    }

    public long getWifiAlertReminderETA() {
        return WiseSharedPrefUtils.getWifiAlertReminderETA(context);
    }

    public void deleteSingleMyHotSpotBySsidAndCapability(String ssid, String capabilities) {
        MyHotSpotsDao.deleteSingleMyHotSpotBySsidAndCapability(context, ssid, capabilities);
    }

    public void setDiagnosticsStatus(boolean diagnosticsOpt) {
        WiseSharedPrefUtils.setDiagnosticsStatus(context, diagnosticsOpt);
    }

    public boolean getDiagnosticsStatus() {
        return WiseSharedPrefUtils.getDiagnosticsStatus(context);
    }

    /**
     * Display row for the engineering screen. DataforEnggModeScreen fills it as text from one RF
     * fingerprint row plus up to six sub-table rows. It is an inner class, so every instance
     * belongs to a WiseContentManager.
     */
    public class EngDataBuffer {
        /**
         * CELLID and CURRENTRSSI come from the first sub-table row. N1 to N5 come from rows two to
         * six and stay null when there are fewer rows.
         */
        String CELLID;
        String CURRENTRSSI;
        String GPSLAT;
        String GPSLONG;
        String MATCHCOUNT;
        /**
         * N1PSC holds whatever the sub table's CELLID column contains.
         * insertNewRowInRFFingerPrintMasterTable fills that column with either a scrambling code
         * or a cell site id.
         */
        String N1PSC;
        String N1RSSI;
        String N2PSC;
        String N2RSSI;
        String N3PSC;
        String N3RSSI;
        String N4PSC;
        String N4RSSI;
        String N5PSC;
        String N5RSSI;
        /**
         * PHONENO is the RF row's PHONE_NUMBER, read as a long and converted to text.
         */
        String PHONENO;
        String RFBSSID;
        String RFSSID;
        String RSSIRANGE;
        String SECURITYTYPE;

        public void setRFBSSID(String data) {
            RFBSSID = data;
        }

        public void setRFSSID(String data) {
            RFSSID = data;
        }

        public void setCELLID(String data) {
            CELLID = data;
        }

        public void setCURRENTRSSI(String data) {
            CURRENTRSSI = data;
        }

        public void setN1PSC(String data) {
            N1PSC = data;
        }

        public void setN1RSSI(String data) {
            N1RSSI = data;
        }

        public void setN2PSC(String data) {
            N2PSC = data;
        }

        public void setN2RSSI(String data) {
            N2RSSI = data;
        }

        public void setN3PSC(String data) {
            N3PSC = data;
        }

        public void setN3RSSI(String data) {
            N3RSSI = data;
        }

        public void setN4PSC(String data) {
            N4PSC = data;
        }

        public void setN4RSSI(String data) {
            N4RSSI = data;
        }

        public void setN5PSC(String data) {
            N5PSC = data;
        }

        public void setN5RSSI(String data) {
            N5RSSI = data;
        }

        public void setRSSIRANGE(String data) {
            RSSIRANGE = data;
        }

        public void setMATCHCOUNT(String data) {
            MATCHCOUNT = data;
        }

        public void setGPSLAT(String data) {
            GPSLAT = data;
        }

        public void setGPSLONG(String data) {
            GPSLONG = data;
        }

        public void setPHONENO(String data) {
            PHONENO = data;
        }

        public void setSECURITYTYPE(String data) {
            SECURITYTYPE = data;
        }

        public String getRFBSSID() {
            return RFBSSID;
        }

        public String getRFSSID() {
            return RFSSID;
        }

        public String getCELLID() {
            return CELLID;
        }

        public String getCURRENTRSSI() {
            return CURRENTRSSI;
        }

        public String getN1PSC() {
            return N1PSC;
        }

        public String getN1RSSI() {
            return N1RSSI;
        }

        public String getN2PSC() {
            return N2PSC;
        }

        public String getN2RSSI() {
            return N2RSSI;
        }

        public String getN3PSC() {
            return N3PSC;
        }

        public String getN3RSSI() {
            return N3RSSI;
        }

        public String getN4PSC() {
            return N4PSC;
        }

        public String getN4RSSI() {
            return N4RSSI;
        }

        public String getN5PSC() {
            return N5PSC;
        }

        public String getN5RSSI() {
            return N5RSSI;
        }

        public String getRSSIRANGE() {
            return RSSIRANGE;
        }

        public String getMATCHCOUNT() {
            return MATCHCOUNT;
        }

        public String getGPSLAT() {
            return GPSLAT;
        }

        public String getGPSLONG() {
            return GPSLONG;
        }

        public String getPHONENO() {
            return PHONENO;
        }

        public String getSECURITYTYPE() {
            return SECURITYTYPE;
        }
    }

}
