/*
 * Chooses the next state from the device's current cell sites. Without usable cell data, it
 * advances a wrap-around sleep counter and goes to WiseStartState. Otherwise it matches the cells
 * against stored fingerprints, narrows the application's AList to the matches and goes to
 * WiseScanState; in both cases the main loop is restarted at the end.
 */
package com.cyvivik.wifi.wisestates;

import android.os.Build;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.utils.WiseUtility;

import java.util.ArrayList;

public class WiseFingerPrintState implements WiseWiFiService.State {

    private static final String TAG = "WiseFingerPrintState";
    private WiseApplicationClass mAppClsObj = null;
    private ArrayList<CellSiteInfo> mCellSiteResults = null;

    @Override
    public void execute(WiseWiFiService wrapper) {
        SmartWiFiLog.d(TAG, "WiseFingerPrintState");
        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        // WiseScanState is the default next state; the no-cell-data branch below overrides it.
        wrapper.setPrevState(WiseScanState.class);
        wrapper.setState(new WiseScanState());
        mCellSiteResults = wrapper.getCellSiteDetails();
        // An empty list, or a first entry whose cell site ID is -1, counts as no cell data.
        if (mCellSiteResults.size() == 0 || mCellSiteResults.get(0).getCellSiteId() == -1) {
            // The timer cycles from 0 up to the super sleep counter and then back to 0; with a
            // counter of 3 it runs 0, 1, 2, 3, 0.
            if (mAppClsObj.getSusperSleepTimer() >= mAppClsObj.getSuperSleepCounter()) {
                mAppClsObj.setSusperSleepTimer(0);
            } else {
                mAppClsObj.setSusperSleepTimer(1 + mAppClsObj.getSusperSleepTimer());
            }
            wrapper.setPrevState(WiseScanState.class);
            wrapper.setState(new WiseStartState());

        } else {
            ArrayList<ScanResults> FingerPrintMatchList = null;
            // Matches are looked up from the cell sites, with 0 and the device manufacturer as the
            // other arguments.
            FingerPrintMatchList = wrapper
                    .getContentManagerRef()
                    .GetFingerPrintMatch(mCellSiteResults, 0,
                            Build.MANUFACTURER);
            if (FingerPrintMatchList != null) {
                SmartWiFiLog.d(TAG, " FingerPrintMatchList.size()" + FingerPrintMatchList.size());
                if (FingerPrintMatchList.size() > 0) {
                    try {
                        addFPMatchToAList(FingerPrintMatchList);
                        SmartWiFiLog.d(TAG, "FP Matched to : " + FingerPrintMatchList.get(0).SSID);
                    } catch (Exception e) {
                        SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
                    }
                } else {

                    // When nothing matches, the AList is emptied only on first launch; otherwise
                    // it stays as it was.
                    if (mAppClsObj.isAppFirstLaunch())
                        mAppClsObj.getAList().clear();
                    SmartWiFiLog.d(TAG, "Finger Print Not Matched");
                }
                FingerPrintMatchList.clear();
            }
        }
        wrapper.StartWiseMainLoop();
    }

    /**
     * helper function called to update alist with the finger print match
     **/
    void addFPMatchToAList(ArrayList<ScanResults> FingerPrintMatchList) {
        // A null or empty match list leaves the AList untouched. Otherwise the AList is replaced
        // by the result of WiseUtility.GetCommonElements on the current AList and the matches.
        if (FingerPrintMatchList == null || FingerPrintMatchList.size() <= 0) {
            return;
        }
        mAppClsObj.setAList(WiseUtility.GetCommonElements(mAppClsObj.getAList(), FingerPrintMatchList));
        return;
    }

}
