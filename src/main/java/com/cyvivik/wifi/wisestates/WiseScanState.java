package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.database.WiseContentManager;

/**
 * WiseScanState enables Wi-Fi and starts a scan for the available access points.
 * <p/>
 * If critical apps are running, Wi-Fi is disabled or the connection level is 0,
 * the service moves back to WiseStartState.
 * <p/>
 * Otherwise the service moves to WiseSleepState, which continues with
 * WiseGenerateAlist once the sleep period expires.
 */

public class WiseScanState implements WiseWiFiService.State {
    private static final String TAG = "WiseScanState";
    private WiseApplicationClass mAppClsObj = null;
    private WiseContentManager contentManager = new WiseContentManager();
    @Override
    public void execute(WiseWiFiService wrapper) {
    	SmartWiFiLog.d(TAG, "WiseScanState");
    	mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        this.contentManager.init(mAppClsObj.getApplicationContext());
        // Critical apps take priority over battery saver mode and every Wi-Fi check. First launch
        // is cleared so the sleep state won't treat the next start as a first launch.
        if(wrapper.isCriticalAppsRunning()){
        	mAppClsObj.setAppFirstLaunch(false);
        	wrapper.setPrevState(WiseScanState.class);
            wrapper.setState(new WiseStartState());	
        }else {
        if(mAppClsObj.isBetterySaverMode())	{
        	
        	if(mAppClsObj.getWiseCommunitySetting() == 1 && mAppClsObj.getAList().isEmpty() && mAppClsObj.isAppFirstLaunch() && (!wrapper.isPowerSource())){
        		// A-List is empty: go to sleep and advance the super sleep counter
        		SmartWiFiLog.d(TAG, "A-List Empty Going to Start");
        		      // The super sleep timer wraps around. With a counter of 3 it runs 0, 1, 2,
        		      // 3, then back to 0.
        		      if ( mAppClsObj.getSusperSleepTimer() >=  mAppClsObj.getSuperSleepCounter()  )
				     {
				          mAppClsObj.setSusperSleepTimer(0);
				     }
				     else
				     {
				    	 mAppClsObj.setSusperSleepTimer(mAppClsObj.getSusperSleepTimer()+1);
				     }
  			     wrapper.setPrevState(WiseScanState.class);
  	             wrapper.setState(new WiseSleepState());
          	}else{
          		// Battery saver mode: enable Wi-Fi if needed and clear the previous scan list
          		SmartWiFiLog.d(TAG, "Enable Wifi and scan");
          	    // The scan list is cleared so entries from the previous round don't reach
          	    // WiseGenerateAlist after the sleep.
          	    mAppClsObj.getScanList().clear();
          	    try {
          			wrapper.setStatus("Auto Enabling WiFi and Scanning");
          			if(!wrapper.isWifiEnabled())
          				wrapper.enableWifi();
          			// This is inside the try. If enableWifi throws, the previous state keeps its
          			// old value, and the sleep state picks its interval and next state from that.
          			wrapper.setPrevState(WiseScanState.class);	
          		} catch (Exception e) {
          			SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
          		}
          	    wrapper.setState(new WiseSleepState());
          	}
          }
         else
 	{
 		if(wrapper.isWifiEnabled())
 		{
 			
 			// scan only if the connection level is greater than 0
 			// else jump to Start state
 			if(contentManager.getConnectionLevel() == 0)
 			{
 				mAppClsObj.setAppFirstLaunch(false);
 				wrapper.setPrevState(WiseScanState.class);
 	            wrapper.setState(new WiseStartState());
 			}
 			else{
		        // startScan only requests a scan, and the results arrive later. On wake-up the
		        // sleep state moves on to WiseGenerateAlist.
		        wrapper.getWifiManager().startScan();
		    	wrapper.setPrevState(WiseScanState.class);
		        wrapper.setState(new WiseSleepState());
 			}
 		}
 		else
 		{
 			mAppClsObj.setAppFirstLaunch(false);
 			wrapper.setPrevState(WiseScanState.class);
            wrapper.setState(new WiseStartState());
 		}
 	}
        
        }
        // The main loop restarts on every branch, so each path above must have set a state first.
        wrapper.StartWiseMainLoop();
}    	
    
}
