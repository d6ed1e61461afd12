package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.WiseUtility;

/**
 * WiseStillConnectedState checks whether the device is still connected
 * to an access point, refreshes the Wi-Fi connection info and the status.
 * <p>
 * While connected it moves to WiseSleepState.
 * When the connection is lost it moves to WiseStartState.
 */
public class WiseStillConnectedState implements WiseWiFiService.State {
	private WiseApplicationClass mAppClsObj = null;
	private static final String TAG = "WiseStillConnectedState";
	@Override
	public void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG,"WiseStillConnectedState");
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		/**
		 * When Wi-Fi is connected the connection info and the status
		 * are updated and the wrapper is set to WiseSleepState.
		 *
		 * Otherwise the connected notification is cancelled, the connected
		 * network is removed from the configured list and the wrapper
		 * switches to WiseStartState.
		 */
		   if(wrapper.getWifiState())
		   {
			    // The connection info is refreshed before the status reads the SSID from it.
			    wrapper.setWifiConIfo();
			     wrapper.setStatus("Connected to " +
				    		WiseUtility.RemoveQuotes(wrapper.getWifiManager().getConnectionInfo().getSSID()));
		            wrapper.setPrevState(WiseStillConnectedState.class);
		            // The sleep state uses the "sleeptimer" preference and then moves to
		            // WiseDataUsageCheckState.
		            wrapper.setState(new WiseSleepState());
		     }
		   else
		   {
			     wrapper.cancelAppNotification(NotificationType.CONNECTED);
			     // The network is removed only when a connected SSID is known. All three ids are
			     // then cleared, so the start state begins with no current network.
			     if(mAppClsObj.getConnectedSSID() !=null)
			    	 wrapper.removeConfiguredList(mAppClsObj.getConnectedSSID());
			       	
			    	mAppClsObj.setConnectedSSID(null);
					mAppClsObj.setConnectingSSID(null);
					mAppClsObj.setCurrentLatencyCheckSSID(null);
		   	    wrapper.setPrevState(WiseStillConnectedState.class);
		        wrapper.setState(new WiseStartState());
		    }
		   // The main loop restarts on both paths.
		   wrapper.StartWiseMainLoop();
		 
	}

}
