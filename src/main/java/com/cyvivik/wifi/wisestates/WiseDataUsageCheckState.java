/*
 * Records data usage, then routes on Wi-Fi state. When connected, an open hotspot, or a connection
 * whose SSID equals the one being connected to, goes to WiseLatencyCheckState. Any other
 * connection goes to WiseStillConnectedState, and no connection goes back to WiseStartState.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

public class WiseDataUsageCheckState implements WiseWiFiService.State {
	private static final String TAG="WiseDataUsageCheckState";
	private WiseApplicationClass mAppClsObj = null;
	@Override
	public void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG, TAG);
		mAppClsObj = (WiseApplicationClass)wrapper.getApplication();
		//Calling data usage recorder to update data usage
		DataUsageRecorder.printLogInfo("in WiseDataUsageCheckState, calling recordDataUsageAsNeeded ");
		// Usage is recorded before the Wi-Fi check, so it is logged even when the connection has
		// already dropped.
		wrapper.recordDataUsageAsNeeded();
		if (wrapper.getWifiState()) {
			String Capability = wrapper.getWifiConIfo().Capabilities;
			// The null check protects the equals call. A null connecting SSID just makes the
			// comparison false.
			if(wrapper.isHSOpen(Capability) || (mAppClsObj.getConnectedSSID() != null && mAppClsObj.getConnectedSSID().equals(mAppClsObj.getConnectingSSID()))) {
				SmartWiFiLog.i(TAG,"check data usage prev state inside latency check " +wrapper.getPrevState() );
				SmartWiFiLog.i(TAG,"Capabilities " +Capability);
				SmartWiFiLog.i(TAG,"initiate Latency check since L2 or L3 hotspot encountered");
				wrapper.setPrevState(WiseDataUsageCheckState.class);
				wrapper.setState(new WiseLatencyCheckState());
			}else {
				wrapper.setPrevState(WiseDataUsageCheckState.class);
				wrapper.setState(new WiseStillConnectedState());
			}
		}else {
			wrapper.setPrevState(WiseDataUsageCheckState.class);
            wrapper.setState(new WiseStartState());
		}
		
		wrapper.StartWiseMainLoop();
	}

}
