/*
 * Reads and writes saved hotspot records in the MySpot table through the Android content resolver
 * at one fixed URI, using selection strings from DaoConstants. Each writer copies MyHotSpot fields
 * into ContentValues by column name. Each reader turns cursor rows into MyHotSpot objects through
 * getSingleMySpotRecord and closes the cursor in a finally block. Every method catches any
 * exception and logs it, so callers get an empty list, null or no change instead of an error. SSID
 * lookups match OPEN exactly and let any other capability match every non-open record.
 */
package com.cyvivik.wifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.model.MyHotSpot;

import java.util.ArrayList;
import java.util.List;

public class MyHotSpotsDao {

    private static final String TAG = "MyHotSpotsDao";

    /**
     * OPEN is both the capability the SSID selections compare against and the second selection
     * argument passed to them.
     */
    private static final String openString = "OPEN";
    private static final Uri mUriMySpottable = WiseData.WiseDatabase.CONTENT_URI_MYSPOT;

    /**
     * Inserts one row only when the hotspot and its SSID are non-null and the SSID is non-empty;
     * otherwise nothing is written, though the end message is still logged.
     */
    protected static void insertSingleMyHotSpot(Context context, MyHotSpot myHotSpot) {
        SmartWiFiLog.i(TAG, "insertSingleMyHotSpot Started : --- \n" + myHotSpot);

        try {

            ContentValues mValues = new ContentValues(15);
            if (myHotSpot != null && myHotSpot.getSsid() != null && !myHotSpot.getSsid().equals("")) {
                mValues.put("WIFI_BSSID", myHotSpot.getBssid());
                mValues.put("WIFI_SSID", myHotSpot.getSsid());
                mValues.put("CAPABILITIES", myHotSpot.getCapabilities());
                // A null label makes name() throw; the catch logs it and no row is inserted.
                mValues.put("LABEL", myHotSpot.getHotspotLabel().name());
                mValues.put("NICKNAME", myHotSpot.getNickName());
                mValues.put("TIMES_CONNECTED", myHotSpot.getTimesConnected());
                mValues.put("TIMES_FAILED", myHotSpot.getTimesFailed());
                mValues.put("LAST_USED", myHotSpot.getLastUsed());
                mValues.put("NET_ID", myHotSpot.getNetworkId());
                mValues.put("LAT", myHotSpot.getLatitude());
                mValues.put("LONG", myHotSpot.getLongitude());
                mValues.put("ACCURACY", myHotSpot.getAccuracy());
                mValues.put("PHONE_NUMBERS", myHotSpot.getPhoneNum());
                mValues.put("CONNECTION_MSG", myHotSpot.getConnectMsg());
                mValues.put("DISCONNECTION_MSG", myHotSpot.getDisConnectMsg());
                mValues.put("MSG_SEND_CRITERIA", myHotSpot.getMessageSendCriteria());
                mValues.put("PASSWORD", myHotSpot.getPassword());


                context.getContentResolver().insert(mUriMySpottable, mValues);

            }
            SmartWiFiLog.i(TAG, "insertSingleMyHotSpot Ended : --- \n");
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from insertSingleMyHotSpot", ex);
        }

    }

    /**
     * API is to get a Single My Spot record from cursor
     * @param mCursor
     * @return MyHotSpot
     */
    private static MyHotSpot getSingleMySpotRecord(Cursor mCursor) {

        SmartWiFiLog.i(TAG, "From getSingleMySpotRecord ");
        // Reads the row the cursor currently points at and does not move the cursor, so callers
        // must position it first.
        MyHotSpot myHotSpot = new MyHotSpot();

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, and the
        // calling method's catch logs it.
        myHotSpot.setSeedNumber(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_SNO")));
        myHotSpot.setSsid(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID")));
        myHotSpot.setBssid(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
        myHotSpot.setCapabilities(mCursor.getString(mCursor.getColumnIndexOrThrow("CAPABILITIES")));
        myHotSpot.setNickName(mCursor.getString(mCursor.getColumnIndexOrThrow("NICKNAME")));

        String label = mCursor.getString(mCursor.getColumnIndexOrThrow("LABEL"));
        // A null or empty label leaves the MyHotSpot's default label. Any text that is not a
        // HotspotLabel constant name makes valueOf throw IllegalArgumentException.
        if (label != null && label.length() > 0) {
            myHotSpot.setHotspotLabel(HotspotLabel.valueOf(label));
        }

        // The count and last-used columns are read as strings, whatever their stored type.
        myHotSpot.setTimesConnected(mCursor.getString(mCursor.getColumnIndexOrThrow("TIMES_CONNECTED")));
        myHotSpot.setTimesFailed(mCursor.getString(mCursor.getColumnIndexOrThrow("TIMES_FAILED")));
        myHotSpot.setLastUsed(mCursor.getString(mCursor.getColumnIndexOrThrow("LAST_USED")));
        myHotSpot.setNetworkId(mCursor.getInt(mCursor.getColumnIndexOrThrow("NET_ID")));
        myHotSpot.setLatitude(mCursor.getDouble(mCursor.getColumnIndexOrThrow("LAT")));
        myHotSpot.setLongitude(mCursor.getDouble(mCursor.getColumnIndexOrThrow("LONG")));
        myHotSpot.setAccuracy(mCursor.getFloat(mCursor.getColumnIndexOrThrow("ACCURACY")));
        myHotSpot.setPhoneNum(mCursor.getString(mCursor.getColumnIndexOrThrow("PHONE_NUMBERS")));
        myHotSpot.setConnectMsg(mCursor.getString(mCursor.getColumnIndexOrThrow("CONNECTION_MSG")));
        myHotSpot.setDisConnectMsg(mCursor.getString(mCursor.getColumnIndexOrThrow("DISCONNECTION_MSG")));
        myHotSpot.setMessageSendCriteria(mCursor.getInt(mCursor.getColumnIndexOrThrow("MSG_SEND_CRITERIA")));
        myHotSpot.setPassword(mCursor.getString(mCursor.getColumnIndexOrThrow("PASSWORD")));
        // Every record built here has its MyHotspotFlag set to true.
        myHotSpot.setMyHotspotFlag(true);

        return myHotSpot;
    }

    /**
     * API is to get all My Spot records
     * @param context
     * @return List<MyHotSpot>
     */
    protected static List<MyHotSpot> getAllMyHotSpots(Context context) {
        SmartWiFiLog.i(TAG, "From getAllMySpots ");
        Cursor mCursor = null;
        List<MyHotSpot> myHotSpotResults = new ArrayList<MyHotSpot>();

        try {
            // Only rows with a non-null LABEL are returned.
            mCursor = context.getContentResolver().query(mUriMySpottable, null, DaoConstants.MYSPOT_LABEL_NOT_NULL, null, null);

            // getCount is checked before moveToFirst, so an empty result gives an empty list
            // instead of a read from an invalid position.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    // If a row fails to convert, the loop stops and the rows already added are
                    // still returned.
                    myHotSpotResults.add(getSingleMySpotRecord(mCursor));
                } while (mCursor.moveToNext());

            }
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from getAllMyHotSpots", ex);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return myHotSpotResults;
    }

    /**
     * API is to get My Home Spot record
     * @param context
     * @return MyHotSpot
     */
    protected static MyHotSpot getHomeHotSpot(Context context) {
        SmartWiFiLog.i(TAG, "From getHomeHotSpot");
        Cursor mCursor = null;
        MyHotSpot myHotSpot = null;

        try {
            // When several rows carry the HOME label, only the first row the provider returns is
            // used; with none, null is returned.
            mCursor = context.getContentResolver().query(mUriMySpottable, null, DaoConstants.MYSPOT_LABEL_EQUALS_HOME, null, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                myHotSpot = getSingleMySpotRecord(mCursor);
            }
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from getHomeHotSpot", ex);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return myHotSpot;
    }

    /**
     * API is to get My Spot records based on ssid and capabilities
     * @param context
     * @param ssid
     * @param capability
     * @return List<MyHotSpot>
     */
    protected static List<MyHotSpot> getMyHotSpotRecordsBySsidAndCapabilities(Context context, String ssid, String capability) {
        SmartWiFiLog.i(TAG, "From getMyHotSpotRecordsBySsidAndCapabilities with capability --- " + capability);
        Cursor mCursor = null;
        List<MyHotSpot> myHotSpotResults = new ArrayList<MyHotSpot>();
        String selectionString;

        // Example: capability "OPEN" or null selects WIFI_SSID = ssid AND CAPABILITIES = 'OPEN'.
        // Capability "WPA" selects WIFI_SSID = ssid AND CAPABILITIES != 'OPEN', so it matches
        // every non-open record for that SSID, not only WPA ones.
        if (capability == null || capability.equals(openString)) {
            selectionString = DaoConstants.MYSPOT_SSID_CAPABILITY_EQUALS;
        } else {
            selectionString = DaoConstants.MYSPOT_SSID_EQUALS_CAPABILITY_NOT_EQUALS;
        }

        try {
            // Both selections take the same two arguments, ssid and OPEN, so the passed capability
            // only decides which selection is used.
            mCursor = context.getContentResolver().query(mUriMySpottable, null, selectionString, new String[] { ssid, openString }, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    myHotSpotResults.add(getSingleMySpotRecord(mCursor));
                } while (mCursor.moveToNext());

            }
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from getMyHotSpotRecordsBySsidAndCapabilities", ex);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return myHotSpotResults;
    }

    /**
     * API is to get My Spot record specific to bssid and ssid
     * @param context
     * @param ssid
     * @param bssid
     * @return MyHotSpot
     */
    protected static MyHotSpot getMyHotSpotRecordsByBssidAndSsid(Context context, String ssid, String bssid) {
        SmartWiFiLog.i(TAG, "From getMyHotSpotRecordsByBssidAndSsid");
        Cursor mCursor = null;
        MyHotSpot myHotSpotResult = null;

        try {
            // The arguments go in ssid then bssid order to match the placeholders of
            // MYSPOT_SSID_BSSID_EQUALS; only the first matching row is converted.
            mCursor = context.getContentResolver().query(mUriMySpottable, null, DaoConstants.MYSPOT_SSID_BSSID_EQUALS, new String[] { ssid, bssid }, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                myHotSpotResult = getSingleMySpotRecord(mCursor);
            }

        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from getMyHotSpotRecordsByBssidAndSsid", ex);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return myHotSpotResult;
    }

    /**
     * API is to update a single My Spot record specific to a seed number
     * @param context
     * @param myHotSpot
     */
    protected static void updateSingleMyHotSpot(Context context, MyHotSpot myHotSpot) {

        try {
            ContentValues mValues = new ContentValues(8);
            // A null hotspot is ignored and nothing is updated.
            if (myHotSpot != null) {
                mValues.put("WIFI_SSID", myHotSpot.getSsid());
                mValues.put("WIFI_BSSID", myHotSpot.getBssid());
                mValues.put("CAPABILITIES", myHotSpot.getCapabilities());
                // As in insert, a null label throws here, and the update is skipped with only a
                // log entry.
                mValues.put("LABEL", myHotSpot.getHotspotLabel().name());
                mValues.put("NICKNAME", myHotSpot.getNickName());
                mValues.put("TIMES_CONNECTED", myHotSpot.getTimesConnected());
                mValues.put("TIMES_FAILED", myHotSpot.getTimesFailed());
                mValues.put("LAST_USED", myHotSpot.getLastUsed());
                mValues.put("NET_ID", myHotSpot.getNetworkId());
                mValues.put("LAT", myHotSpot.getLatitude());
                mValues.put("LONG", myHotSpot.getLongitude());
                mValues.put("ACCURACY", myHotSpot.getAccuracy());
                mValues.put("PHONE_NUMBERS", myHotSpot.getPhoneNum());
                mValues.put("CONNECTION_MSG", myHotSpot.getConnectMsg());
                mValues.put("DISCONNECTION_MSG", myHotSpot.getDisConnectMsg());
                mValues.put("MSG_SEND_CRITERIA", myHotSpot.getMessageSendCriteria());
                mValues.put("PASSWORD", myHotSpot.getPassword());
                // The row is chosen by WIFI_SNO equal to the seed number, written into the
                // selection as a quoted value with no selection arguments. Every other listed
                // column, SSID and BSSID included, is overwritten from the object.
                context.getContentResolver().update(mUriMySpottable, mValues, "WIFI_SNO" + "=" + "\"" + myHotSpot.getSeedNumber() + "\"", null);
            }
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from updateSingleMyHotSpot", ex);
        }

    }

    /**
     * API is to delete a single My Spot record specific to seed number
     * @param context
     * @param seedNumber
     */
    protected static void deleteSingleMyHotspot(Context context, int seedNumber) {
        try {
            // The int seed number is turned into a string because selection arguments are strings;
            // a seed with no matching row deletes nothing.
            context.getContentResolver().delete(mUriMySpottable, DaoConstants.MYSPOT_SNO_EQUALS, new String[] { "" + seedNumber });
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from deleteSingleMyHotspot", ex);
        }
    }

    /**
     * API is to delete My Spot records specific to ssid and capability
     * @param context
     * @param ssid
     * @param capability
     */
    protected static void deleteSingleMyHotSpotBySsidAndCapability(Context context, String ssid, String capability) {
        SmartWiFiLog.i(TAG, "deleteSingleMyHotSpotBySsidAndCapability Started for : " + ssid + " , " + capability);
        String selectionString;

        // Uses the same rule as the SSID query: OPEN or null deletes only the open record for that
        // SSID, and any other capability deletes every non-open record for it.
        if (capability == null || capability.equals(openString)) {
            selectionString = DaoConstants.MYSPOT_SSID_CAPABILITY_EQUALS;
        } else {
            selectionString = DaoConstants.MYSPOT_SSID_EQUALS_CAPABILITY_NOT_EQUALS;
        }
        try {
            // Provider exceptions are logged and swallowed, so the caller cannot tell whether
            // anything was removed.
            context.getContentResolver().delete(mUriMySpottable, selectionString, new String[] { ssid, openString });
        } catch (Exception ex) {
            SmartWiFiLog.e(TAG, "Exception from deleteSingleMyHotSpotBySsidAndCapability", ex);
        }
    }
}
