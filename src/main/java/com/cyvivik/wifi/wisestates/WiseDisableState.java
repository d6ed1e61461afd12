/*
 * Marks Wi-Fi as disabled by the service and chooses the next state based on whether mobile
 * hotspot mode is on.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

public class WiseDisableState implements WiseWiFiService.State {
	
	private static final String TAG = "WiseDisableState";
	private WiseApplicationClass mAppClsObj = null;
	
	@Override
	public void execute(WiseWiFiService wrapper) {
    	SmartWiFiLog.d(TAG, TAG);
    	mAppClsObj = (WiseApplicationClass)wrapper.getApplication();
    	
		// With no mobile AP, the disable is also counted as a user disable, and control moves to
		// WisePowerScreenState.
		if(!wrapper.isMobileApEnabled()) {
			mAppClsObj.setUserDisabledWifi(true);
			mAppClsObj.setWiseDisabledWifi(true);
			wrapper.setPrevState(WiseDisableState.class);
			wrapper.setState(new WisePowerScreenState());
		}
		else {
			// With the mobile AP on, only the service-disabled flag is set and the status shows
			// the mobile AP text.
			wrapper.setStatus(wrapper.getString(R.string.Wise_MobileAp_Mode));
			mAppClsObj.setWiseDisabledWifi(true);
			wrapper.setPrevState(WiseDisableState.class);
			wrapper.setState(new WiseStartState());
		}
	}

}
