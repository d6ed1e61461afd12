/*
 * Runs one step of the service's state machine: refreshes settings, prunes aged temporary
 * do-not-connect items and records data usage, then picks the next state and restarts the main
 * loop. Under battery saver mode the A-list is rebuilt and the next state is sleep, except that a
 * connected device on a later launch goes to the update server state. Without battery saver mode,
 * a connected device goes to the connected state, an enabled but unconnected one on first launch
 * goes to the power screen, and all other cases go to sleep. addL1ToAList writes into the A-list
 * that the application object holds.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.ui.SplashScreen;
import com.cyvivik.wifi.utils.WiseUtility;

import java.util.ArrayList;

/**
 * WiseStartState is the entry state of the service.
 * <p>
 * It initializes the settings, removes aged temporary do-not-connect items,
 * records data usage and then decides the next state: the sleep state,
 * the connected state, the power screen state or the update server state.
 */
public class WiseStartState implements WiseWiFiService.State {
	private static final String TAG = "WiseStartState";
	private WiseApplicationClass mAppClsObj = null;
	
	@Override
	public void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG, "WiseStartState");
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		
		wrapper.initSettings();
		wrapper.removeAgedTempDoNotConnectItems();

		DataUsageRecorder.printLogInfo("in WiseStartState, calling recordDataUsageAsNeeded ");
		wrapper.recordDataUsageAsNeeded();

		if (mAppClsObj.isBetterySaverMode()) {
			mAppClsObj.setClickThrough(false);
			
			// Both branches rebuild the A-list and choose sleep; only a later launch also empties
			// the scan list.
			if(mAppClsObj.isAppFirstLaunch()){
			addL1ToAList();
			wrapper.setPrevState(WiseStartState.class);
			wrapper.setState(new WiseSleepState());
			}
			else{
				// reset the a-list on subsequent launch of the app.
				addL1ToAList();
				wrapper.setPrevState(WiseStartState.class);
				wrapper.setState(new WiseSleepState());
				mAppClsObj.getScanList().clear();
			}
			
			if (wrapper.isWifiEnabled()) {
				SplashScreen.setWifiDisabledAtSplashScreen(false);
				
				// Wi-Fi is known to be enabled here, so the split is on the connection:
				// unconnected refreshes the UI with code 8, while connected on a later launch
				// replaces the sleep state chosen above with WiseUpdateServerState.
				if (wrapper.isWifiEnabled() && !wrapper.getWifiState())
					wrapper.updateWiseUi(8);
				else if (!mAppClsObj.isAppFirstLaunch()) {
					if (wrapper.getWifiState() && wrapper.getWifiManager().getConnectionInfo() != null)
						wrapper.setStatus("Connected to "
								+ WiseUtility.RemoveQuotes(wrapper.getWifiManager().getConnectionInfo().getSSID()));
					wrapper.setPrevState(WiseStartState.class);
					wrapper.setState(new WiseUpdateServerState());
				}
			}
			if (wrapper.getWifiState())
				wrapper.setStatus("Connected to "
						+ WiseUtility.RemoveQuotes(wrapper.getWifiManager().getConnectionInfo().getSSID()));
			wrapper.updateEngineeringUI();
			wrapper.updateWiseUi(4);
			
			// listen for location updates only while connected to Wi-Fi
			if( WiseWiFiService.getGps() != null )
			{
				if( wrapper.getWifiState())
					LocationServices.startListeningOnGpsAndNetworkProvider();
			}
		} else {
			if (wrapper.getWifiState()) {
				wrapper.setPrevState(WiseStartState.class);
				wrapper.setState(new WiseConnectedState());
			} else if (wrapper.isWifiEnabled() && mAppClsObj.isAppFirstLaunch()) {
				// first launch: assign the list of L1 ssids to the a-list
				addL1ToAList();

				wrapper.setPrevState(WiseStartState.class);
				wrapper.setState(new WisePowerScreenState());

			} else {
				wrapper.cancelAppNotification(NotificationType.CONNECTED);
				// goto sleep state
				wrapper.setPrevState(WiseStartState.class);
				wrapper.setState(new WiseSleepState());
			}

		}
		
		// Listening is stopped in every case except battery saver mode with Wi-Fi connected, which
		// is the only case in which it was started above.
		if( WiseWiFiService.getGps() != null && !(mAppClsObj.isBetterySaverMode() && wrapper.getWifiState()) )
			LocationServices.stopListeningOnGpsAndNetworkProvider();
		
		// Every path above sets a next state before the loop is restarted.
		wrapper.StartWiseMainLoop();
	}

	/**
	 * Rebuilds the A-list in place: it clears the list, or creates it when null, copies each saved
	 * spot as an L1 myspot entry and skips those with a null SSID, then appends four fixed entries
	 * with no BSSID. For example, two saved spots, one with a null SSID, yield five entries.
	 */
	public void addL1ToAList() {
		if (mAppClsObj.getAList() != null)
			mAppClsObj.getAList().clear();
		else
			mAppClsObj.setAList(new ArrayList<ScanResults>());

		for (ScanResults i : WiseWiFiService.getMySpots_list()) {
			// A new ScanResults is built for each spot, so the flags set here leave the saved spot
			// unchanged.
			ScanResults temp = new ScanResults();
			temp.BSSID = i.BSSID;
			temp.SSID = i.SSID;
			temp.Capabilities = i.getCapabilities();
			temp.Community = "L1";
			temp.setMyspot(true);

			if (i.isMyspotAdded())
				temp.setMyspotAdded(true);

			if (temp.SSID != null)
				mAppClsObj.getAList().add(temp);
		}

		// The fixed SSIDs keep their surrounding quotes; the first two are L1, and the last two
		// have an empty community.
		ScanResults temp = new ScanResults();
		temp.BSSID = null;
		temp.SSID = "\"Wayport_Access\"";
		temp.Capabilities = "";
		temp.Community = "L1";
		mAppClsObj.getAList().add(temp);
		ScanResults temp1 = new ScanResults();
		temp1.BSSID = null;
		temp1.SSID = "\"attmetrowifi\"";
		temp1.Capabilities = "";
		temp1.Community = "L1";
		mAppClsObj.getAList().add(temp1);
		ScanResults temp2 = new ScanResults();
		temp2.BSSID = null;
		 temp2.SSID = "\"attwifi\"";
		 temp2.Capabilities = "Open";
		 // Community is non-L1
		 temp2.Community = "";
		mAppClsObj.getAList().add(temp2);
		 ScanResults temp3 = new ScanResults();
		 temp3.BSSID = null;
		 temp3.SSID = "\"Z736563757265\"";
		 temp3.Capabilities = "Open";
		// Community is non-L1
		 temp3.Community = "";
		 mAppClsObj.getAList().add(temp3);
	}

}
