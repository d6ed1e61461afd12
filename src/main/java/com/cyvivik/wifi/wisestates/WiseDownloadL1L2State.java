/*
 * Fetches the server's hotspot fingerprint records for the current LAC and stores them in the
 * local database, as one state of the service's state machine. The request is sent and the service
 * moves straight on to WiseDownloadInitiallDataState without waiting for the reply. On success,
 * the records gather in a static map keyed by BSSID that all instances share.
 * loadL1andL2ListsFromServerDb then turns each record into AsyncDataBaseHandler queries and
 * empties the map. It also keeps up to two LACs in shared preferences, and when both slots are
 * full a new LAC evicts the older one and deletes its stored records.
 */
package com.cyvivik.wifi.wisestates;

import android.content.SharedPreferences;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ResponseCallback;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.database.AsyncDataBaseHandler;
import com.cyvivik.wifi.http.CommunityListDetailsRestClient;
import com.cyvivik.wifi.http.CommunityListRestClient;
import com.cyvivik.wifi.http.HttpResponseCallback;
import com.cyvivik.wifi.httphandler.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiseDownloadL1L2State implements WiseWiFiService.State {
    private static final String TAG = "WiseDownloadL1L2State";
    private WiseApplicationClass mAppCls = null;
    private AsyncDataBaseHandler mAsyncHandler = null;

    /**
     * Static, so every instance shares it. It stays null until the first non-null download
     * response, is filled by getCommunityList, is read by getCommunityListDetails and
     * findRFAPRecordInCommunityList, and is emptied at the end of loadL1andL2ListsFromServerDb.
     */
    private static Map<String, WiseRFingerPrint> mCommunityList = null;

    @Override
    public void execute(final WiseWiFiService wrapper) {
        SmartWiFiLog.d("WiseDownloadL1L2State", "WiseDownloadL1L2State");
        mAppCls = (WiseApplicationClass) wrapper.getApplication();
        // Created before the request is sent, so it is already set when the success callback
        // reaches loadL1andL2ListsFromServerDb and issues queries through it.
        mAsyncHandler = new AsyncDataBaseHandler(wrapper.getApplicationContext());

        String mSubmitUrl = wrapper.getString(R.string.submit_url);
        // The download is asynchronous. Only a successful, non-null response leads to the database
        // load, and onError merely logs, so on failure nothing is written and the map keeps
        // whatever it held.
        getCommunityList(mSubmitUrl, mAppCls.getCurrentLAC(), new ResponseCallback() {

            @Override
            public void onSuccess(List l) {
                loadL1andL2ListsFromServerDb(wrapper);
            }

        });
        // The state change happens right after the request goes out, not after the reply, so the
        // main loop continues with WiseDownloadInitiallDataState while the download may still be
        // running.
        wrapper.setPrevState(WiseDownloadL1L2State.class);
        wrapper.setState(new WiseDownloadInitiallDataState());
        wrapper.StartWiseMainLoop();
    }

    /**
     * Download L1 details from server
     *
     * @param url         - Server URL to get the communitylist
     * @param iLac        - LAC details To get corresponding L1 details
     * @param ackCallback - Callback implementation to notify the main thread after
     *                    the data is read from the server
     * @return - always true
     */
    private boolean getCommunityList(final String url, final int iLac, final ResponseCallback ackCallback) {
        CommunityListRestClient client = new CommunityListRestClient(url, new HttpResponseCallback() {
            @Override
            public void onSuccess(List<? extends WisePojo> response) {

                if (response != null) {
                    // Created lazily once and then reused by later downloads, which add to the
                    // same map until loadL1andL2ListsFromServerDb clears it.
                    if (mCommunityList == null) {
                        mCommunityList = new HashMap<String, WiseRFingerPrint>();

                    }

                    // Entries are keyed by BSSID, so a repeated BSSID keeps only the last record
                    // seen; two records for the same access point yield one map entry.
                    for (WiseRFingerPrint type : (List<WiseRFingerPrint>) response) {
                        String macAddress = type.getBssid();
                        mCommunityList.put(macAddress, type);
                    }


                    // Reached only for a non-null response; a null response neither fills the map
                    // nor notifies the caller.
                    ackCallback.onSuccess(null);


                }

            }


            @Override
            public void onError(String errorMessage) {
                SmartWiFiLog.e(TAG, "DownloadL1L2 " + errorMessage);

            }
        });
        RequestParams params = new RequestParams();
        params.put("appName", "aioSmartWifi");
        params.put("version", WiseApplicationClass.getAppContext().getString(R.string.wise_version_no));
        // The LAC is sent as a decimal string, so LAC 4521 goes out as "4521".
        params.put("cellLac", "" + iLac);

        client.get(params);
        return true;
    }


    /**
     * Get the CellSite details for all BSSID listed as part of L1
     *
     * @param url      - Server URL to get the community details list
     * @param iLac     - LAC details to get the corresponding CellSite informations
     * @param callback - Callback implementation to notify the main thread after
     *                 the data is read from the server
     * @return - always true
     */
    private boolean getCommunityListDetails(final String url, final int iLac, final ResponseCallback callback) {
        CommunityListDetailsRestClient client = new CommunityListDetailsRestClient(url, new HttpResponseCallback() {
            @Override
            public void onSuccess(List<? extends WisePojo> response) {

                // A detail is attached only if its MAC address already has a record in the
                // community list, so getCommunityList must have filled the map first. Unlike
                // getCommunityList, the callback below runs even when the response is null.
                if (response != null) {
                    for (CellSiteDetails type : (List<CellSiteDetails>) response) {
                        String macAddress = type.getMacAddress();
                        // The helper's index is only tested against -1; the record itself is then
                        // fetched from the map using the MAC address as the key.
                        int iIdx = findRFAPRecordInCommunityList(macAddress);
                        if (iIdx != -1) {
                            int cellsite = type.getCellId();
                            int rssi = type.getRSSI();
                            type.getSecondarySiteId();
                            WiseRFingerPrint point = mCommunityList.get(macAddress);
                            point.addCellSiteDetails(cellsite, rssi);
                        }
                    }
                }

                //Notifiy Main Thread that the L1Details is downloaded
                callback.onSuccess(null);
            }

            @Override
            public void onError(String errorMessage) {
                SmartWiFiLog.e(TAG, "DownloadL1L2" + errorMessage);
            }
        });
        // Here the LAC is passed to RequestParams as an int rather than as a string.
        RequestParams params = new RequestParams("cellLac", iLac);
        client.get(params);
        return true;
    }

    /**
     * Load the downloaded community list into the local database.
     **/
    private synchronized void loadL1andL2ListsFromServerDb(final WiseWiFiService wrapper) {
        // Runs from the download success callback. Any exception anywhere in the load is caught
        // and logged below, so it never propagates out of this method.
        try {
            final SharedPreferences settings = wrapper.getSharedPreferences(
                    "SETTINGS_VALUES", 0);
            // fLAC and sLAC are two slots for the LACs whose lists are kept locally; a value of 0
            // means the slot is empty.
            int fLAC = settings.getInt("fLAC", 0);
            int sLAC = settings.getInt("sLAC", 0);
            int LAC = 0;
            // With nothing downloaded, it returns before any query is issued or a LAC slot is
            // touched.
            if (mCommunityList == null || mCommunityList.isEmpty()) {
                return;
            } else {


                // Iterates over a snapshot of the map's values, in whatever order the HashMap
                // yields them.
                ArrayList<WiseRFingerPrint> commList = new ArrayList<>(mCommunityList.values());

                for (int i = 0; i < commList.size(); i++) {
                    // process each entry in communitylist
                    WiseRFingerPrint hotspotRecord = new WiseRFingerPrint();

                    hotspotRecord = commList.get(i);

                    ScanResults tempScanResults = new ScanResults();
                    tempScanResults.BSSID = hotspotRecord.getBssid();
                    tempScanResults.SSID = hotspotRecord.getSsid();
                    tempScanResults.Latitude = hotspotRecord.getLatitude();
                    tempScanResults.Longitude = hotspotRecord.getLongitude();
                    tempScanResults.setRating(hotspotRecord.getRating());
                    tempScanResults.setLAC(hotspotRecord.getLac());

                    // LAC is overwritten for every record, so the slot update below uses the LAC
                    // of the last record processed.
                    LAC = hotspotRecord.getLac();
                    tempScanResults.setCapabilities(hotspotRecord.getSecurityType());
                    tempScanResults.setMySpotPasswordUnEx(hotspotRecord.getPassword());
                    // Community is copied only for the values L1 and L2; any other value leaves
                    // the ScanResults default in place.
                    if (hotspotRecord.getCommunity().equals("L1")) {
                        tempScanResults.Community = "L1";
                    } else if (hotspotRecord.getCommunity().equals("L2")) {
                        tempScanResults.Community = "L2";
                    }

                    double lat = hotspotRecord.getLatitude(), lon = hotspotRecord.getLongitude();
                    ArrayList<CellSiteInfo> workingCellSiteResults = new ArrayList<CellSiteInfo>();

                    // Each cell reading becomes a CellSiteInfo that carries the record's LAC and
                    // coordinates, with the cell ID filling both the cell site ID and the
                    // scrambling-code field.
                    if (hotspotRecord.getCellDetails() != null && hotspotRecord.getCellDetails().size() > 0) {
                        for (int j = 0; j < hotspotRecord.getCellDetails().size(); j++) {
                            CellSiteInfo cellSiteInfo = new CellSiteInfo();
                            cellSiteInfo.setLAC(hotspotRecord.getLac());
                            cellSiteInfo
                                    .setCellSiteId(hotspotRecord.getCellDetails().get(j).getCellId());
                            cellSiteInfo.setPrimaryScamblingCode(hotspotRecord.getCellDetails().get(j)
                                    .getCellId());
                            cellSiteInfo.setSignalStrength(hotspotRecord.getCellDetails().get(j)
                                    .getRSSI());
                            cellSiteInfo.setLat(lat);
                            cellSiteInfo.setLon(lon);
                            workingCellSiteResults.add(cellSiteInfo);
                        }
                    }

                    AsyncDataBaseHandler.CellsiteinfoPlusScanresults data = new AsyncDataBaseHandler.CellsiteinfoPlusScanresults();
                    data.setScobj(tempScanResults);
                    data.setListCellSiteInfo(workingCellSiteResults);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setPhoneno("0000000000");
                    data.setMatchcount(hotspotRecord.getMatchCount());
                    // Query type 3 is issued only when the record has cell readings, and type 1 is
                    // issued for every record. Each has its own try block, so one failure stops
                    // neither the other query nor the loop.
                    if (mAsyncHandler != null) {
                        if (!workingCellSiteResults.isEmpty()) {
                            try {
                                mAsyncHandler.Query(3, data.getScobj().getBSSID(), null, 0, data);
                            } catch (Exception e) {
                                SmartWiFiLog.e(TAG, "loadL1andL2ListsFromServerDb: " + e.getMessage(), e);
                            }
                        }
                        try {
                            mAsyncHandler.Query(1, data.getScobj().getBSSID(), null, 0, data);
                        } catch (Exception e) {
                            SmartWiFiLog.e(TAG, "loadL1andL2ListsFromServerDb: " + e.getMessage(), e);
                        }
                    }
                    workingCellSiteResults.clear();
                }
                if (commList != null)
                    commList.clear();
                SharedPreferences.Editor editor = settings.edit();
                // Two-slot rotation: a LAC already in a slot changes nothing, otherwise it fills
                // the first empty slot. With both slots full, the older one is dropped, so
                // fLAC=100, sLAC=200, LAC=300 gives fLAC=200, sLAC=300 and deletes the stored
                // records for 100.
                if (LAC == fLAC || LAC == sLAC) {
                    // This LAC is already held in a slot, so nothing shifts and nothing is deleted.
                } else if (fLAC == 0) {
                    editor.putInt("fLAC", LAC);
                    editor.commit();
                } else if (sLAC == 0) {
                    editor.putInt("sLAC", LAC);
                    editor.commit();
                } else {
                    editor.putInt("fLAC", sLAC);
                    editor.putInt("sLAC", LAC);
                    editor.commit();

                    // A final copy lets the runnable capture the evicted LAC. The delete runs on
                    // its own thread and nothing waits for it.
                    final int fLac = fLAC;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            wrapper.getContentManagerRef().DeleteCommunityListTableRecord(fLac);

                        }
                    }).start();

                }
            }
            // Empties the shared map so the next download starts fresh. The early return above
            // skips this, but the map is then already null or empty.
            mCommunityList.clear();
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "loadL1andL2ListsFromServerDb: " + e.getMessage(), e);
        }
    }

    /**
     * Helper function to find the record in Hash Map
     *
     * @param strMacAddress - BSSID of a HotSpot
     * @return - Index of the Record matching the BSSID.
     **/
    private int findRFAPRecordInCommunityList(String strMacAddress) {

        // Performs a linear scan over a fresh snapshot of the map values, comparing BSSIDs without
        // regard to case. Returns the position in that snapshot, or -1 if there is no match.
        // mCommunityList must be non-null when this is called.
        int iIdx = -1;
        ArrayList<WiseRFingerPrint> commList = new ArrayList<>(mCommunityList.values());
        for (int i = 0; i < commList.size(); i++) {
            if ((commList.get(i).getBssid()).equalsIgnoreCase(strMacAddress)) {
                iIdx = i;
                break;
            }
        }
        return iIdx;
    }
}
