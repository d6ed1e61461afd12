/*
 * Runs after a successful ping. With WiFi on, it clears the bad-hotspot record for the current
 * BSSID, clears the click-through flag, marks the first entry of the app's list as ping-passed and
 * moves to WiseSpeedTestState. With WiFi off it returns to WiseStartState, and either way it
 * restarts the main loop.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

public class WisePingTestPassedState implements WiseWiFiService.State {

    private static final String TAG = "WisePingTestPassedState";
    private WiseApplicationClass mAppClsObj = null;

    @Override
    public void execute(WiseWiFiService wrapper) {
        SmartWiFiLog.d(TAG, TAG);

        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        if (wrapper.getWifiState()) {
            wrapper.getContentManagerRef().DeleteBadHotspotTableRecord(wrapper.getWifiManager().getConnectionInfo().getBSSID());
            mAppClsObj.setClickThrough(false);
            // Only the first list entry is marked; an empty list is skipped so that get(0) is
            // never called on it.
            if (!mAppClsObj.getAList().isEmpty()) {
                mAppClsObj.getAList().get(0).setPingResult(true);
            }

            if (wrapper.isHSOpen(wrapper.getConnectedcapabilityInfo(wrapper.getConnectedBSSID()))) {
                // Only overwrites -1, so a value already set, such as 6 from the auto-login paths
                // in WisePingTestFailedState, is kept.
                if (mAppClsObj.getClickThroughInfo() == -1) {
                    mAppClsObj.setClickThroughInfo(1);
                }

            }

            wrapper.setPrevState(WisePingTestPassedState.class);
            wrapper.setState(new WiseSpeedTestState());

        } else {
            wrapper.setPrevState(WisePingTestPassedState.class);
            wrapper.setState(new WiseStartState());

        }
        wrapper.StartWiseMainLoop();
    }
}
