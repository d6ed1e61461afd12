/*
 * Rebuilds the application's AList from the latest scan list and then hands control to
 * WiseOppListPromptState. It cancels the sleep timer, removes MySpot entries, merges scan results
 * into the AList and drops known bad hotspots. It then keeps only what the wrapper's
 * GetCommonElements returns for the AList and the scan list. The AList and the scan list are
 * shared state on the application object, modified in place.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;

import java.util.ArrayList;

/**
 * Responsible for generate the list of Hotspots for which notifications can be
 * raised.
 */
public class WiseGenerateAlist implements WiseWiFiService.State {
    private static final String TAG = "WiseGenerateAlist";
    private WiseApplicationClass mAppClsObj = null;

    @Override
    public void execute(final WiseWiFiService wrapper) {
        SmartWiFiLog.d(TAG, "WiseGenerateAlist");
        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        // Once this flag is cleared, WiseFingerPrintState no longer empties the AList when no
        // fingerprint matches.
        mAppClsObj.setAppFirstLaunch(false);

        /** Sleep timer is cancelled, if Alist is generated**/
        WiseSleepState.cancelSleepTimer();
        /** MySpot is removed from alist **/
        wrapper.remDelMySpotFromAList();

        addScanListToAList();

        // The merged list is narrowed against the current scan list. The old AList object is
        // cleared before the result is stored in its place.
        ArrayList<ScanResults> tempAlist = wrapper.GetCommonElements(mAppClsObj.getAList(), mAppClsObj.getScanList());
        mAppClsObj.getAList().clear();
        mAppClsObj.setAList(tempAlist);

        wrapper.setPrevState(WiseGenerateAlist.class);
        wrapper.setState(new WiseOppListPromptState());
        wrapper.StartWiseMainLoop();
    }

    /**
     * Merges the scan list into the AList. A scan result that matches an existing entry replaces
     * it and is marked L1, and an unmatched one is appended unless its community is L4. The method
     * ends by removing bad hotspots.
     */
    private void addScanListToAList() {
        Boolean existflag = false;
        if (!(mAppClsObj.getAList().isEmpty())) {
            // count is fixed before the loop, so only entries present at the start are compared.
            // Results appended during the loop are never matched, and a scan result that appears
            // twice can be appended twice.
            int count = mAppClsObj.getAList().size();
            for (ScanResults i : mAppClsObj.getScanList()) {
                existflag = false;
                for (int j = 0; j < count; ++j) {
                    // An entry with a BSSID must match on both BSSID and SSID; an entry without
                    // one matches on SSID alone.
                    if (mAppClsObj.getAList().get(j).BSSID != null) {
                        if ((i.BSSID.equals(mAppClsObj.getAList().get(j).BSSID)) && (i.SSID.equals(mAppClsObj.getAList().get(j).SSID))) {
                            existflag = true;
                            // temp is the same object as the scan result, so setting Community to
                            // L1 also changes it in the scan list. One scan result can replace
                            // several matching entries.
                            ScanResults temp = i;
                            temp.Community = "L1";
                            mAppClsObj.getAList().set(j, temp);
                        }
                    } else {
                        if ((i.SSID.equals(mAppClsObj.getAList().get(j).SSID))) {
                            existflag = true;
                            ScanResults temp = i;
                            temp.Community = "L1";
                            mAppClsObj.getAList().set(j, temp);
                        }
                    }
                }
                if (!existflag) {
                    ScanResults temp = i;
                    // L4 is excluded only when appending; an L4 result that matches an entry still
                    // replaces it and becomes L1.
                    if (!temp.Community.equals("L4"))
                        mAppClsObj.getAList().add(temp);
                }
            }
        } else {
            for (ScanResults i : mAppClsObj.getScanList()) {
                ScanResults temp = i;
                if (!temp.Community.equals("L4"))
                    mAppClsObj.getAList().add(temp);
            }
        }
        removeBadHSFromAList();
    }

    /**
     * if any AP is added to aList which was identified as Bad-hotspot, following piece of code, will ensure that Bad Hotspot is removed from the list
     */
    private void removeBadHSFromAList() {
        // Returns early when either list is null or empty.
        if (mAppClsObj.getAList() == null || mAppClsObj.getAList().size() <= 0 || mAppClsObj.getBadHSList() == null || mAppClsObj.getBadHSList().size() <= 0) {
            return;
        }
        for (int i = 0; i < mAppClsObj.getAList().size(); i++) {
            String temp = mAppClsObj.getAList().get(i).getBSSID();
            for (int k = 0; k < mAppClsObj.getBadHSList().size(); k++) {
                // An entry or bad hotspot without a BSSID is never removed by this check.
                if (temp != null && mAppClsObj.getBadHSList().get(k).getBSSID() != null && temp.equals(mAppClsObj.getBadHSList().get(k).getBSSID())) {
                    mAppClsObj.getAList().remove(i);
                    // Stepping i back keeps the element that shifted into position i from being
                    // skipped. Removing B from [A, B, C] at i=1 leaves i at 1 after the increment,
                    // and that position now holds C.
                    i--;
                    break;
                }
            }
        }
    }
}
