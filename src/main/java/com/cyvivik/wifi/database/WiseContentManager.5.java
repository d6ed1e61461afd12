package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.ScanResults;
import java.util.ArrayList;

/**
 * Every method depends on context being set. Without it the call throws inside the try block, gets
 * logged, and returns the method's failure value: false, null, an empty list, or nothing.
 */
public class WiseContentManager extends Activity {
    public ArrayList<EngDataBuffer> EnggScreenData;
    Context context;
    private Uri mUri, mUriRftable;
    private String TAG;

    /**
     * False means no row, a null cursor or a failed query. The caller cannot tell these apart.
     */
    public boolean SearchBSSIDMatchfromComminityList(String tofind) {

        Cursor mCursor = null;
        try {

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


    /**
     * Queries the CONTENT_URI table directly instead of mUri. Only the first matching row is read.
     */
    public ScanResults GetBSSIDMatchRecordComminityList(String tofind) {

        Cursor mCursor = null;
        ScanResults sd = null;
        try {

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
                String val = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_PING_RESULT"));
                // The ping result is stored as text and matched by substring. If it holds neither
                // word, the flag stays unset. A null value throws and goes to the catch.
                if (val.contains("true")) {
                    sd.setPingResult(true);
                } else if (val.contains("false")) {
                    sd.setPingResult(false);
                }
                sd.setCommunity(mCursor.getString(mCursor.getColumnIndexOrThrow("HS_COMMUNITY")));
                mCursor.close();
                return sd;
            }
        } catch (Exception e) {
            // If a column read fails after the record is created, the caller gets a partly filled
            // record rather than null.
            SmartWiFiLog.e(TAG, "GetBSSIDMatchRecordComminityList: " + e.getMessage(), e);
            return sd;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    /**
     * Scans every row and compares the trimmed SSID column with the trimmed argument, so
     * surrounding spaces do not prevent a match. The first match wins. Returns null if the cursor
     * is null or the table is empty, but an empty non-null record if nothing matches, so callers
     * must handle both.
     */
    public ScanResults GetSSIDMatchRecordComminityList(String tofind) {

        Cursor mCursor = null;
        ScanResults sd = null;
        boolean bSSID_match = false;
        try {
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            if (mCursor == null)
                return null;
            if (mCursor.getCount() <= 0)
                return null;
            else {
                sd = new ScanResults();
                mCursor.moveToFirst();
                do {

                    String Database_BSSID = mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_SSID"));

                    if (Database_BSSID.trim().equals(tofind.trim())) {
                        sd.setBSSID(Database_BSSID);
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
            // A null argument or a null SSID in a row lands here and returns the empty record
            // created before the scan.
            SmartWiFiLog.e(TAG, "GetSSIDMatchRecordComminityList: " + e.getMessage(), e);
            return sd;
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }


    /**
     * Like the community search, false covers a missing row, a null cursor and an error alike.
     */
    public boolean SearchBSSIDMatchfromRFfingerprintTable(String tofind) {

        Cursor mCursor = null;
        try {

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

    /**
     * Replaces EnggScreenData on every call. It stays empty when the cursor is null or the table
     * has no rows, and it keeps the rows built so far if a read throws.
     */
    public void DataforEnggModeScreen() {

        Cursor mCursor = null;
        try {
            EnggScreenData = new ArrayList<EngDataBuffer>();
            // This local variable is used here, so the query always goes to CONTENT_URI_RF and not
            // to the field of the same name.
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
                    celldetails = getRFSubTableRecord(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_BSSID")));
                    if (celldetails != null) {
                        if (celldetails.size() > 0) {
                            // Serving cell first, then up to five neighbours
                            for (int i = 0; i < celldetails.size(); i++) {
                                // Entries beyond index 5 are ignored, and missing entries leave
                                // their neighbour fields unset.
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

    /**
     * Writes the record's fields over the rows whose WIFI_BSSID equals the record's BSSID. The
     * ping result is stored as the text "true" or "false" so the readers above can match it.
     */
    public void UpdateWifiMasterTable(ScanResults scanres_to_update) {

        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);

            ContentValues contentValues = new ContentValues(5);
            String pingResult = null;
            if (scanres_to_update.getPingResult() != null)
                pingResult = "true";
            else
                pingResult = "false";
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

    /**
     * Expects at least 20 entries: 0 is the BSSID, 1 the SSID, 2 to 13 six cell id and RSSI pairs,
     * and 14 to 19 the range, match count, latitude, longitude, phone number and security type. A
     * shorter array or an unparsable number throws, and the exception is only logged.
     */
    public void UpdateRFfingerPrintTable(String[] NEWRFRECORD) {

        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_RF, 103);
            mCursor = context.getContentResolver().query(mUriRftable, null, null, null, null);
            ContentValues contentValues = new ContentValues(5);
            contentValues.put("WIFI_BSSID", NEWRFRECORD[0]);
            contentValues.put("WIFI_SSID", NEWRFRECORD[1]);
            contentValues.put("RSSI_RANGE", Integer.parseInt(NEWRFRECORD[14]));
            contentValues.put("MATCH_COUNT", Integer.parseInt(NEWRFRECORD[15]));
            contentValues.put("LAT", Double.parseDouble(NEWRFRECORD[16]));
            contentValues.put("LONG", Double.parseDouble(NEWRFRECORD[17]));
            contentValues.put("PHONE_NUMBER", Long.parseLong(NEWRFRECORD[18]));
            contentValues.put("SECURITY_TYPE", NEWRFRECORD[19]);
            // The main row is written before any pair is parsed, so a parse failure in the loop
            // leaves the main row updated and only part of the sub-table changed.
            context.getContentResolver().update(fileUri, contentValues, "WIFI_BSSID=?", new String[]{NEWRFRECORD[0]});

            // Entries 2..13 hold cell id / RSSI pairs
            for (int i = 2; i < 14; i++) {
                // Each pass reads two entries because ++i consumes the RSSI. With i = 2 the pair
                // is [2] and [3], the loop moves on to 4, and the last pair is [12] and [13]. A
                // sub-table row for the cell id is updated if it exists and inserted if not.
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

    /**
     * Removes the BSSID from the main table and then from the sub-table. If the first delete
     * throws, the second is skipped.
     */
    public void DeleteRFfingerPrintTableRecord(String DelBSSID) {
        Cursor mCursor = null;
        try {

            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_RF, "WIFI_BSSID=?", new String[]{DelBSSID});
            context.getContentResolver().delete(WiseData.WiseDatabase.CONTENT_URI_RF_SUB, "WIFI_BSSID=?", new String[]{DelBSSID});
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteRFfingerPrintTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    /**
     * Deletes the community rows whose WIFI_BSSID equals the argument. No matching row is not an
     * error.
     */
    public void DeleteCommunityListTableRecord(String DelBSSID) {
        Cursor mCursor = null;
        try {
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            context.getContentResolver().delete(fileUri, "WIFI_BSSID=?", new String[]{DelBSSID});
            mCursor.close();
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteCommunityListTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    /**
     * deleteRFTableRecord runs first, so its effect remains even if the community delete below
     * fails.
     */
    public void DeleteCommunityListTableRecord(int LAC) {
        Cursor mCursor = null;
        try {
            deleteRFTableRecord(LAC);
            Uri fileUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, 103);
            mCursor = context.getContentResolver().query(mUri, null, null, null, null);
            // The LAC is an int, so the quoted selection is built only from its digits and needs
            // no selection arguments.
            context.getContentResolver().delete(fileUri, "CELL_LAC=" + "\"" + LAC + "\"", null);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "DeleteCommunityListTableRecord: " + e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
    }

    /**
     * Only entries whose community is "L2", in any case, are looked up. Every stored row with that
     * BSSID is added, so a repeated input entry adds its rows again. A null community throws and
     * stops the loop early.
     */
    public ArrayList<ScanResults> checkL2ExsistsinCommunityList(ArrayList<ScanResults> communitylist) {
        Cursor mCursor = null;
        ArrayList<ScanResults> communitysorteddata = new ArrayList<ScanResults>();
        try {
            if (communitylist != null && communitylist.size() > 0) {
                for (int i = 0; i < communitylist.size(); i++) {
                    if (communitylist.get(i).getHSCommunity().equalsIgnoreCase("L2")) {
                        // The previous lookup's cursor is closed before reuse, so only the last
                        // one is left for the finally block.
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
                            // The frequency is read as a string and parsed, so a non-numeric value
                            // throws and ends the whole scan. Entries already collected are still
                            // returned.
                            scanres.setChannelFrequency(Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_CHANNEL_FREQUENCY"))));
                            scanres.setLinkSpeed(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_LINK_SPEED")));
                            scanres.setIpAddress(mCursor.getString(mCursor.getColumnIndexOrThrow("WIFI_IP_ADDRESS")));
                            scanres.setSignalStrength(mCursor.getInt(mCursor.getColumnIndexOrThrow("WIFI_SIGNALSTRENGTH")));
                            // This reader needs the exact text "true". Any other value, including
                            // one that only contains it, counts as false.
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

}
