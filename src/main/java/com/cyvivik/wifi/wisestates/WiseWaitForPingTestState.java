/*
 * Waits after a ping test: with Wi-Fi connected the service goes to WiseSleepState, otherwise back
 * to WiseStartState, and then the main loop restarts.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;

public class WiseWaitForPingTestState implements WiseWiFiService.State {
    private final static String TAG = "WiseStillConnectedState";

    @Override
    public void execute(WiseWiFiService wrapper) {
        SmartWiFiLog.d(TAG, "WiseWaitForPingTestState");
        wrapper.setPrevState(WiseWaitForPingTestState.class);
        wrapper.setState(new WiseSleepState());

        // The state is chosen from the current Wi-Fi state, and this choice is what the main loop
        // runs next.
        if (wrapper.getWifiState()) {
            wrapper.setPrevState(WiseWaitForPingTestState.class);
            wrapper.setState(new WiseSleepState());
        } else {
            wrapper.setPrevState(WiseWaitForPingTestState.class);
            wrapper.setState(new WiseStartState());
        }
        wrapper.StartWiseMainLoop();
    }

}
