package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;
import java.util.ArrayList;
import java.util.List;

/*
 * Loads fingerprint records from the content provider, matches and sorts scan results,
 * and forwards hotspot and preference calls to their data access helpers.
 */
public class WiseContentManager extends Activity {

    private String TAG;
    private Uri mUriRftable;
    int sortcriteria;
    /**
     * Every hotspot and preference method below passes this context, so it has to be set before
     * any of them is called.
     */
    Context context;

    /**
     * Returns one fingerprint per row of the RF table, with its cell details attached by BSSID.
     * Returns an empty list when the table has no rows, and null when the query returns no cursor.
     * If a row fails, for example on a missing column, the error is logged and the rows read so
     * far are returned.
     */
    public ArrayList<WiseRFingerPrint> getWiseFPList()
    {

        Cursor mCursor = context.getContentResolver().query(mUriRftable, null, null,
                null, null);
        ArrayList<WiseRFingerPrint> mFPList = new ArrayList<WiseRFingerPrint>();

        // Check if there are any records in the database
        if ((mCursor != null) )
        {
            try
            {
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
                // Closes the cursor on every path, including after an exception in the loop.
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
            // A null result, unlike an empty one, tells GetFingerPrintMatch that the table could
            // not be read.
            mFPList = null;
        }


        return mFPList;

    }
    /**
     * Sorts the list in place by community and returns that same list, with unknown communities
     * first, then L1, L2, L3. Null comes back as null, and zero or one entry comes back unchanged.
     */
    public ArrayList<ScanResults> getLocalCommunitySortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> communitysorteddata = null;
        if(unsortedlist != null)
        {
            if(unsortedlist.size() > 1)
            {
                sortcriteria = 3;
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
    /**
     * Returns a new list holding only the L1 results, strongest signal first. As a side effect,
     * the input list is reordered by community. Every result must have a non-null community.
     */
    public ArrayList<ScanResults> getLocalSorted_L1_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L1_sorteddata = new ArrayList<ScanResults>();
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            ArrayList<ScanResults> community_sorteddata = getLocalCommunitySortedList(unsortedlist);
            if(community_sorteddata != null && community_sorteddata.size() > 1)
            {
                int len = community_sorteddata.size();
                for(int i = 0;i < len;i++)
                {
                    if(community_sorteddata.get(i).getHSCommunity().contentEquals("L1"))
                    {
                        // community_sorteddata is the same object as unsortedlist, so index i
                        // refers to the same element in both.
                        L1_sorteddata.add(unsortedlist.get(i));
                    }
                }

                if(L1_sorteddata.size() > 1)
                {
                    sortcriteria = 2;
                    SortList(L1_sorteddata,0,L1_sorteddata.size()-1);
                }
            }
        }
        else if(unsortedlist != null && unsortedlist.size() == 1) {
            if(unsortedlist.get(0).getHSCommunity().equals("L1"))
                L1_sorteddata.add(unsortedlist.get(0));
        }
        return L1_sorteddata;
    }
    /**
     * Returns the hotspot records whose stored fingerprint matches the current cells. Returns null
     * when Celllist is null or empty, or when the fingerprint table could not be queried.
     */
    public ArrayList<ScanResults> GetFingerPrintMatch(ArrayList<CellSiteInfo> Celllist, int networkType, String phoneMake)
    {
        ArrayList<ScanResults> FPMatchList = null;
        ArrayList<CellSiteInfo> CellSiteResults = null;
        int index;
        if(Celllist != null && Celllist.size() > 0)
        {
            ArrayList<WiseRFingerPrint> wiseFPList = getWiseFPList();
            if (wiseFPList == null)
                return null;
            // Works on a copy, so the deduplication below never reorders or shrinks the caller's
            // list.
            CellSiteResults = new ArrayList<CellSiteInfo>();
            CellSiteResults.addAll(Celllist);

            MakeArrayUnique(CellSiteResults);
            FPMatchList = new ArrayList<ScanResults>();
            for (int i = 0; i < wiseFPList.size(); i++){
                int matchCount = wiseFPList.get(i).getMatchCount();
                int rssiRange = wiseFPList.get(i).getRssiMatch();
                List<CellSiteDetails> celldetails = wiseFPList.get(i).getCellDetails();
                // The cast requires the running application to be a WiseApplicationClass.
                WiseApplicationClass mAppCls = (WiseApplicationClass) getApplication();
                // On LTE or on samsung phones, one matching cell is enough, whatever MATCH_COUNT
                // the record stores.
                if(mAppCls.getmNetType().equals("LTE") || phoneMake.contains("samsung")){
                    matchCount = 1;
                }
                // A record is skipped unless both the current cells and its stored cells number at
                // least matchCount.
                if(CellSiteResults.size() >= matchCount && celldetails != null && celldetails.size() >= matchCount)
                {
                    // With a count of zero or less, a single hit is enough. The first current cell
                    // is compared by cell site id, and every current cell, the first included, by
                    // primary scrambling code.
                    if(matchCount <= 0)
                    {
                        boolean multimatchflag = false;
                        for (index= 0; index < celldetails.size(); index++){
                            for (int k = 0; k < CellSiteResults.size(); k++){
                                if(k == 0)
                                {
                                    // The signal must lie within the stored RSSI plus or minus
                                    // RSSI_RANGE, both ends included. For example, a stored -80
                                    // with range 5 accepts -85 through -75.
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
                        // Counts hits rather than stopping at the first. One stored cell can add
                        // more than one hit: once for the cell site id match and once for each
                        // scrambling code match.
                        int actualmatches = 0;
                        for (index= 0; index < celldetails.size(); index++){
                            // Makes sure the cell site id of the first current cell is checked
                            // only once per stored cell.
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
                            ScanResults res = GetBSSIDMatchRecordComminityList(wiseFPList.get(i).getBssid());
                            if(res != null)
                                FPMatchList.add(res);
                        }
                    }
                }
            }
        }
        // The copy is local, so clearing it does not touch the caller's list.
        if (CellSiteResults != null)
            CellSiteResults.clear();
        return FPMatchList;
    }
    /**
     * Entry 0 is treated as the serving cell. If its cell site id is -1 it is dropped, and the
     * rest are deduplicated by scrambling code. Otherwise it is set aside while the neighbours are
     * deduplicated, put back at index 0, and then neighbours whose scrambling code equals its cell
     * site id are removed. Lists of zero or one entry are left alone.
     */
    public void MakeArrayUnique(ArrayList<CellSiteInfo> List)
    {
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
    /**
     * Keeps the first entry of each scrambling code and removes later duplicates. A code of -1
     * never counts as a duplicate, and an entry with code 0 is not compared with anything after
     * it.
     */
    public void makepscunique(ArrayList<CellSiteInfo> List)
    {
        for(int i = 0;i < List.size(); i++)
        {
            for(int k = i + 1;k < List.size() ;k++)
            {
                if(List.get(i).getPrimaryScamblingCode() == 0)
                    break;
                else if((List.get(i).getPrimaryScamblingCode() == List.get(k).getPrimaryScamblingCode()) &&
                        List.get(i).getPrimaryScamblingCode() != -1 && List.get(k).getPrimaryScamblingCode() != -1)
                {
                    List.remove(k);
                    List.trimToSize();
                    // Steps back so the element shifted into position k after the removal is
                    // checked too.
                    k = k - 1;
                }
            }
        }
    }
    public void makecellsitecunique(ArrayList<CellSiteInfo> List)
    {
        // Starts at 1 so the serving cell at index 0 is never compared with itself.
        for(int i = 1;i < List.size()&&List.size() > 1;i++)
        {
            if((List.get(0).getCellSiteId() == List.get(i).getPrimaryScamblingCode()) &&
                    List.get(0).getCellSiteId() != -1 && List.get(i).getPrimaryScamblingCode() != -1)
            {
                List.remove(i);
                List.trimToSize();
                i = i - 1;
            }
        }
    }

    /**
     * Same as the L1 variant, but selects L2 results. The input list is reordered in place.
     */
    public ArrayList<ScanResults> getLocalSorted_L2_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L2_sorteddata = new ArrayList<ScanResults>();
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
                    sortcriteria = 2;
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
    /**
     * Same as the L1 variant, but selects L3 results. The input list is reordered in place.
     */
    public ArrayList<ScanResults> getLocalSorted_L3_List(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> L3_sorteddata = new ArrayList<ScanResults>();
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
                    sortcriteria = 2;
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
    /**
     * Sorts in place by signal strength, strongest first, and returns the same list. Null, empty
     * and single-entry lists come back unchanged.
     */
    public ArrayList<ScanResults> getLocalSignalSortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> signalsorteddata = null;
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            sortcriteria = 2;
            SortList(unsortedlist,0,unsortedlist.size()-1);
            signalsorteddata = unsortedlist;
        }
        else
        {
            signalsorteddata = unsortedlist;
        }

        return signalsorteddata;
    }
    /**
     * Sorts in place by level, lowest first, and returns the same list. Null, empty and
     * single-entry lists come back unchanged.
     */
    public ArrayList<ScanResults> getLocalLevelSortedList(ArrayList<ScanResults> unsortedlist)
    {
        ArrayList<ScanResults> levelsorteddata = null;
        if(unsortedlist != null && unsortedlist.size() > 1)
        {
            sortcriteria = 1;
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
     * Maps a community to its sort rank: L1 is 1, L2 is 2, L3 is 3, and anything else is 0, so
     * unknown communities sort ahead of L1. A null community throws.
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
     * Hoare-style in-place quicksort over arr[l..r], keyed by the sortcriteria field: 1 sorts by
     * level ascending, 2 by signal strength descending, 3 by community priority ascending. Because
     * the key lives in a field, every caller sets sortcriteria just before calling, and the
     * recursive calls reuse it.
     */
    private void SortList(ArrayList<ScanResults>  arr, int l, int r) {
        int i = l;
        int j = r;
        // The middle element is the pivot, e.g. l=0 and r=4 give position 2. Its value is read
        // once, so later swaps do not move the pivot value.
        int midpos = (i + j) / 2;
        int midvalue = -9999999;
        if(sortcriteria == 1)
            midvalue = arr.get(midpos).getLevel();
        else if(sortcriteria == 2)
            midvalue = arr.get(midpos).getSignalStrength();
        else if(sortcriteria == 3)
            midvalue = GetCommunityProrityList(arr.get(midpos).getHSCommunity());
        // The inner scans have no bound checks; each stops on an element that is not on the wrong
        // side of the pivot, such as the pivot value itself or an element placed by an earlier
        // swap.
        do {
            if(sortcriteria == 1){
                while(arr.get(i).getLevel() < midvalue){
                    i = i + 1;
                }
            }
            else if(sortcriteria == 2){
                while(arr.get(i).getSignalStrength() > midvalue){
                    i = i + 1;
                }
            }
            else if(sortcriteria == 3){
                while(GetCommunityProrityList(arr.get(i).getHSCommunity()) < midvalue){
                    i = i + 1;
                }
            }
            if(sortcriteria == 1){
                while(arr.get(j).getLevel() > midvalue){
                    j = j - 1;
                }
            }
            else if(sortcriteria == 2){
                while(arr.get(j).getSignalStrength() < midvalue){
                    j = j - 1;
                }
            }
            else if(sortcriteria == 3){
                while(GetCommunityProrityList(arr.get(j).getHSCommunity()) > midvalue){
                    j = j - 1;
                }
            }

            // Equal elements are swapped too, and both indices step past them, so runs of equal
            // keys still split the range.
            if (i <= j) {
                ScanResults temp = arr.get(i);
                arr.set(i, arr.get(j));
                arr.set(j, temp);
                i = i + 1;
                j = j - 1;
            }
        } while (i <= j);

        // After partitioning, everything in l..j is on the pivot's side and everything in i..r on
        // the other, so the two ranges are sorted separately.
        if (l < j)
            SortList(arr,l, j);
        if (i < r)
            SortList(arr,i, r);

    }

    public void insertSingleMyHotSpot(MyHotSpot myHotSpot) {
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

    /**
     * Runs the same query as getHomeHotSpot and reports only whether a record was found.
     */
    public boolean isHomeNetworkSet() {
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
     * Plain holder of string values with paired setters and getters. Being an inner class, it
     * needs an enclosing WiseContentManager to be created.
     */
    public class EngDataBuffer {
        String CELLID;
        String CURRENTRSSI;
        String GPSLAT;
        String GPSLONG;
        String MATCHCOUNT;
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

    public static class LastUsedStruct {
        public String LastUsed;
        public int count;
        public int failCount;
    }
}
