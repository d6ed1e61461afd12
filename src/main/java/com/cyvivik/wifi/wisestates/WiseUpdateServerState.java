/*
 * Runs one pass of the Wi-Fi service's state machine after a connection has been handled. If no
 * Wi-Fi is connected, it sends the service back to WiseStartState. Otherwise it builds a
 * fingerprint of the connected hotspot from cell sites, location and the stored speed test, and
 * saves a copy in SharedPreferences. It then queues database work, submits the opportunity-list,
 * Wi-Fi-detail and user-event uploads, and moves on to WiseDownloadL1L2State. Both paths then stop
 * GPS listening if it is active and restart the main loop.
 */
package com.cyvivik.wifi.wisestates;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.ndt.androidclient.service.NdtException;
import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseNITSubmission;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.database.AsyncDataBaseHandler;
import com.cyvivik.wifi.http.WiseHttpHandler;
import com.cyvivik.wifi.model.LocationInfo;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.util.ArrayList;

public class WiseUpdateServerState implements WiseWiFiService.State {
    private final static String TAG = "WiseUpdateServerState";
    /**
     * These three fields are reassigned at the start of each execute pass, so they hold only the
     * values from the latest pass.
     */
    private WiseApplicationClass mAppClsObj = null;
    private ArrayList<CellSiteInfo> mCellSiteResults = null;
    private AsyncDataBaseHandler mAsyncHandler = null;

    @Override
    public void execute(WiseWiFiService wrapper) {

        // This runs before the Wi-Fi check, so the data-usage reset happens on every pass,
        // connected or not.
        DataUsageRecorder.resetDataUsageAtEndOFCycle();
        SmartWiFiLog.d(TAG, "WiseUpdateServerState");

        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        mAsyncHandler = new AsyncDataBaseHandler(wrapper.getApplicationContext());
        if (!wrapper.getWifiState()) {
            // none connected

            if (WiseWiFiService.getStatusMsg().equals("Performance Test")) {
                wrapper.setStatus("Sleeping");
            }
            wrapper.setPrevState(WiseUpdateServerState.class);
            wrapper.setState(new WiseStartState());
        } else {

            // When connected, the hotspot details are looked up by the BSSID the service reports
            // as connected.
            ScanResults connectedHotspot = wrapper.getConnectedWifiInfo(wrapper.getConnectedBSSID());

            MyHotSpot mySpotRecord = wrapper.getContentManagerRef()
                    .getMyHotSpotRecordsByBssidAndSsid(connectedHotspot.getSSID(), connectedHotspot.getBSSID());
            // A saved record matching both SSID and BSSID supplies the user's own label for the
            // hotspot; without one, the label is left unchanged.
            if (mySpotRecord != null) {
                connectedHotspot.setHotspotLabel(mySpotRecord.getHotspotLabel());
            }

            mAppClsObj.setConHsInfo(connectedHotspot);

            // A missing SSID or BSSID, or a BSSID of all zeros, skips every upload below, but the
            // state still moves on to WiseDownloadL1L2State.
            if (mAppClsObj.getConHsInfo().SSID != null && mAppClsObj.getConHsInfo().BSSID != null
                    && !(mAppClsObj.getConHsInfo().BSSID.equals("00:00:00:00:00:00"))) {
                // startScan only requests a new scan; its results are not read in this method.
                wrapper.getWifiManager().startScan();

                mCellSiteResults = wrapper.getCellSiteDetails();
                WiseRFingerPrint fp = getFingPrintDetails(wrapper, mAppClsObj.getConHsInfo().SSID, mCellSiteResults);

                LocationInfo locationInfo = LocationServices.getLocationInfo();
                double latitude = locationInfo.getLatitude();
                double longitude = locationInfo.getLongitude();
                long phoneno = wrapper.getPhoneNumber();

                String encryption;

                String strCapabilities = mAppClsObj.getConHsInfo().Capabilities;
                // The capabilities string is kept verbatim as the encryption unless it is null,
                // empty, "0" or contains "OPEN". For example, "[WPA2-PSK-CCMP]" is kept, while
                // "[OPEN]" becomes "Open".
                if (strCapabilities != null && strCapabilities.length() > 0 && !strCapabilities.equals("0")
                        && !strCapabilities.contains("OPEN")) {
                    encryption = strCapabilities;
                } else {
                    encryption = "Open";
                }
                int channelfrequency = mAppClsObj.getConHsInfo().getChannelFrequency();

                SharedPreferences settings = wrapper.getSharedPreferences(
                        "SETTINGS_VALUES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("speedTestBssid", fp.getBssid());
                editor.putInt("channelFrequency", channelfrequency);
                // A NaN speed is stored as 0.0f. Other values are narrowed from double to float,
                // so some precision can be lost.
                if (Double.isNaN(fp.getUploadSpeed())) {
                    editor.putFloat("uploadSpeed", 0.0f);
                } else {
                    editor.putFloat("uploadSpeed", (float) fp.getUploadSpeed());
                }
                if (Double.isNaN(fp.getDownloadSpeed())) {
                    editor.putFloat("downloadSpeed", 0.0f);
                } else {
                    editor.putFloat("downloadSpeed", (float) fp.getDownloadSpeed());
                }
                editor.putInt("latency", fp.getLatency());
                editor.putString("encryption", encryption);
                // The cell keys are written only when at least one cell exists, so otherwise the
                // values from an earlier pass stay in preferences. The neighbors value falls back
                // to "0" when the first cell reports none.
                String neighbors = "0";
                if (mCellSiteResults != null && mCellSiteResults.size() > 0) {
                    CellSiteInfo cellSiteInfo = mCellSiteResults.get(0);
                    if (cellSiteInfo.getNeighborCellIdsFromArray() != null
                            && !cellSiteInfo.getNeighborCellIdsFromArray().equals("")) {
                        neighbors = cellSiteInfo.getNeighborCellIdsFromArray();
                    }
                    editor.putInt("wifiLac", cellSiteInfo.getLAC());
                    editor.putInt("wifiCellId", cellSiteInfo.getCellSiteId());
                    editor.putInt("wifiRssi", cellSiteInfo.getSignalStrength());
                    editor.putString("wifiNeighbors", neighbors);
                    editor.putString("wifiTechType", cellSiteInfo.getTechType());
                }
                // The location is saved only when both latitude and longitude are nonzero;
                // otherwise the previously stored location is kept.
                if (locationInfo.getLatitude() != 0.0 && locationInfo.getLongitude() != 0.0) {
                    editor.putString("latitude", Double.toString(latitude));
                    editor.putString("longitude", Double.toString(longitude));
                    editor.putString("accuracy", Double.toString(locationInfo.getAccuracy()));
                    editor.putString("latLonProvider", locationInfo.getProvider());
                }

                // commit writes synchronously, so the values are in place before the uploads below
                // start.
                editor.commit();

                // The database queries run only when the first cell has a known id (not -1) and a
                // signal strength between -119 and -20 inclusive. For example, -120 or -10 would
                // skip them.
                if (mCellSiteResults.size() > 0 && mCellSiteResults.get(0).getCellSiteId() != -1
                        && mCellSiteResults.get(0).getSignalStrength() >= -119
                        && mCellSiteResults.get(0).getSignalStrength() <= -20) {

                    AsyncDataBaseHandler.CellsiteinfoPlusScanresults data_combo = new AsyncDataBaseHandler.CellsiteinfoPlusScanresults();
                    data_combo.setScobj(mAppClsObj.getConHsInfo());
                    data_combo.setListCellSiteInfo(mCellSiteResults);
                    data_combo.setLat(latitude);
                    data_combo.setLon(longitude);
                    data_combo.setPhoneno(Long.toString(phoneno));

                    // Both queries receive the same combined hotspot, cell, location and phone
                    // data. Any exception is logged, and the uploads below still run.
                    try {
                        mAsyncHandler.Query(3, data_combo.getScobj().getBSSID(),
                                null, 0, data_combo);
                        mAsyncHandler.Query(1, data_combo.getScobj().getBSSID(),
                                null, 0, data_combo);
                    } catch (Exception e) {
                        SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
                    }
                }

                // Upstream finger print to server
                WiseNITSubmission nitSubmit = new WiseNITSubmission();
                // The Wi-Fi-detail payload is built from the fingerprint, the connected hotspot
                // and the number of cell entries.
                String Payload = nitSubmit.CreateSubmitPayload(fp, mAppClsObj.getConHsInfo(), mCellSiteResults.size());

                try {
                    // The opportunity-list upload goes out before the Wi-Fi-detail upload. A
                    // failure is logged and does not stop the remaining steps.
                    DoSubmitOpplistData(wrapper, nitSubmit, "Start OppList Upload");

                } catch (Exception e) {
                    SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
                }

                // A null payload means there is nothing to send, so no handler is created.
                if (Payload != null) {
                    try {
                        new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_WIFI_DETAIL, 0, Payload);
                    } catch (Exception e) {
                        SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
                    }
                }

                SmartWiFiLog.d(TAG, "Calling removeMyHotSpotsMissingInWiFiManager.... from WiseUpdateServerState");

                wrapper.updateMySpotsTable();
                // User-event data is submitted last, and only when its interval and enable flag
                // allow.
                DoSubmitUserEventData(wrapper);

            }
            // Both the connected path and the skipped-upload path lead to WiseDownloadL1L2State.
            wrapper.setPrevState(WiseUpdateServerState.class);

            wrapper.setState(new WiseDownloadL1L2State());

        }
        // This runs after either branch.
        if ((WiseWiFiService.getGps() != null)) {
            LocationServices.stopListeningOnGpsAndNetworkProvider();
        }

        wrapper.StartWiseMainLoop();

    }

    /**
     * Builds the fingerprint record. Everything sits inside one catch-all, so an exception at any
     * step is logged and the partly filled fingerprint is still returned. The BSSID comes from
     * WifiManager's current connection info, not from the hotspot looked up in execute.
     */
    private WiseRFingerPrint getFingPrintDetails(WiseWiFiService wrapper, String ssid,
            ArrayList<CellSiteInfo> cellSiteResults) {
        WiseRFingerPrint fp = new WiseRFingerPrint();
        try {

            LocationInfo locationInfo = LocationServices.getLocationInfo();
            fp.setSsid(ssid);
            fp.setBssid(wrapper.getWifiManager().getConnectionInfo().getBSSID());

            fp.setLatitude(locationInfo.getLatitude());
            fp.setLongitude(locationInfo.getLongitude());
            fp.setAccuracy(locationInfo.getAccuracy());
            fp.setProvider(locationInfo.getProvider());

            fp.setPhoneNumber(wrapper.getPhoneNumber());

            // The LAC comes from the first cell only; with an empty list it is never set.
            if (cellSiteResults.size() > 0)
                fp.setLac(cellSiteResults.get(0).getLAC());
            ThroughputTestResult speedTestResults = wrapper.getSpeedTestResultsObject(fp.getBssid());
            SmartWiFiLog.i(TAG, "ThroughputTestResult object for " + fp.getBssid() + " : is [" + speedTestResults + "]");

            if (speedTestResults != null) {

                try {
                    // If NdtException is thrown part way through, the values already set remain,
                    // each already converted.
                    fp.setUploadSpeed(speedTestResults.getUplinkThroughput().getTruncatedMean());
                    // Convert to kbps
                    fp.setUploadSpeed(fp.getUploadSpeed() * 8 / 1000);
                    fp.setDownloadSpeed(speedTestResults.getDownlinkThroughput().getTruncatedMean());
                    fp.setDownloadSpeed(fp.getDownloadSpeed() * 8 / 1000);
                    fp.setLatency((speedTestResults.getHttpLatency().getAverageLatencyMs()));

                    SmartWiFiLog.d(TAG, "fp.getUploadSpeed() in kbps ---> " + fp.getUploadSpeed());
                    SmartWiFiLog.d(TAG, "fp.getDownloadSpeed() in kbps ---> " + fp.getDownloadSpeed());
                } catch (NdtException ndte) {
                    SmartWiFiLog.e(TAG, "Unable to get NDT speed test results", ndte);

                }
            }

            // The first entry contributes its cell id, and every later entry contributes its
            // primary scrambling code, each paired with its signal strength.
            for (int i = 0; i < cellSiteResults.size(); i++) {
                int iPrimaryCellId;
                if (i == 0) {
                    iPrimaryCellId = cellSiteResults.get(i).getCellSiteId();
                    fp.addCellSiteDetails(iPrimaryCellId, cellSiteResults.get(i).getSignalStrength());
                } else {
                    fp.addCellSiteDetails(cellSiteResults.get(i).getPrimaryScamblingCode(),
                            cellSiteResults.get(i).getSignalStrength());
                }
            }

        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "getFingPrintDetails: " + e.getMessage(), e);
        }
        return fp;
    }

    /**
     * The Wi-Fi state is checked again here, so the opportunity list is sent only if the
     * connection is still up.
     */
    private void DoSubmitOpplistData(WiseWiFiService wrapper, WiseNITSubmission nitSubmit, String strLogMsg) {
        if (wrapper.getWifiState()) {

            SmartWiFiLog.d(TAG, "Starting DoSubmitOpplistData(CreateSubmitOppListPayload)");
            String PayloadOppList = nitSubmit.CreateSubmitOppListPayload(Long.toString(wrapper.getPhoneNumber()));
            if (PayloadOppList != null) {
                try {
                    SmartWiFiLog.v(TAG, "FULL PAYLOAD? " + PayloadOppList.toString());
                    new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_OP_LIST, 0, PayloadOppList);
                } catch (Exception e) {
                    SmartWiFiLog.e(TAG, "DoSubmitOpplistData: " + e.getMessage(), e);
                }
            }
        }
    }


    private void DoSubmitUserEventData(WiseWiFiService wrapper) {
        if (wrapper.getWifiState()) {
            long lastSubmitTime = WiseSharedPrefUtils.getLastUserEventSubmitTime(wrapper.getApplicationContext());
            // The elapsed time is in milliseconds. For example, a last submit time of 0 gives a
            // very large gap, so the upload runs whenever uploads are enabled.
            if ((System.currentTimeMillis() - lastSubmitTime)
                    >= wrapper.mAppClsObj.getParamInfo().getUserEventsUploadTimeInterval()
                    && wrapper.mAppClsObj.getParamInfo().isUserEventsUploadEnabled()) {
                new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_USER_EVENT_DATA, 0, null);
            }
        }
    }
}
