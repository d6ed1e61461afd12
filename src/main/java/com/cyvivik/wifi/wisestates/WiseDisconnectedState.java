/*
 * Handles a lost connection. It refreshes connection info and the engineering UI, and removes the
 * configured network for the last connected SSID. It then clears the connected, connecting and
 * latency-check SSIDs and disables the network. Finally it drops the head of AList, the candidate
 * just tried, and goes to WiseConnectingState or, when nothing is left, WiseStartState.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;

public class WiseDisconnectedState implements WiseWiFiService.State {
	
	private static final String TAG="WiseDisconnectedState";
	private WiseApplicationClass mAppClsObj = null;
	
	@Override
	public void execute(WiseWiFiService wrapper) {
		
		SmartWiFiLog.d(TAG, TAG);
		
		mAppClsObj = (WiseApplicationClass)wrapper.getApplication();
		mAppClsObj.setAppFirstLaunch(false);
		wrapper.setWifiConIfo();
		wrapper.updateEngineeringUI();
		
        // The SSID must be read here, before the lines below set it to null.
        if (mAppClsObj.getConnectedSSID()!=null) {
            wrapper.removeConfiguredList(mAppClsObj.getConnectedSSID());
        }
        mAppClsObj.setConnectedSSID(null);
        mAppClsObj.setConnectingSSID(null);
        mAppClsObj.setCurrentLatencyCheckSSID(null);
        wrapper.disableWifiNetwork();
      
        // For a MySpots connection, every branch drops the head and goes to WiseConnectingState,
        // even if AList is now empty; that state sends an empty list on to WiseStartState. Only a
        // non-L3 head still visible in the scan list has its failure count raised first.
        if (!mAppClsObj.getAList().isEmpty() && mAppClsObj.isMySpotsConnection()) {
        	if (mAppClsObj.isMySpotsConnection() && !mAppClsObj.getAList().get(0).Community.equals("L3")) {
        		if(wrapper.isSsidSubsetOfScanList(mAppClsObj.getAList().get(0).SSID, null)){
        			try{
        			// A failure is logged and the head is still removed.
        			wrapper.UpdateHotspotTrackerFailedCount(mAppClsObj.getAList().get(0));
        			}catch(Exception e){
        				SmartWiFiLog.e(TAG, "execute: "+e.getMessage(), e);
        			}
        			mAppClsObj.getAList().remove(0);
	            	wrapper.setPrevState(WiseDisconnectedState.class);
	                wrapper.setState(new WiseConnectingState());
        		}
        		else {
        			mAppClsObj.getAList().remove(0);
            		wrapper.setPrevState(WiseDisconnectedState.class);
                    wrapper.setState(new WiseConnectingState());
        		}
        	}
        	else {
	        	mAppClsObj.getAList().remove(0);
	    		wrapper.setPrevState(WiseDisconnectedState.class);
	            wrapper.setState(new WiseConnectingState());
        	}
    	}
        else {
        	// The size check allows for an empty AList. For example, one entry becomes empty and
        	// leads to WiseStartState, while two entries leave one, which is retried through
        	// WiseConnectingState.
        	if(mAppClsObj.getAList().size() > 0) {
        		mAppClsObj.getAList().remove(0);
        	}
        	if(mAppClsObj.getAList().isEmpty()) {
        		wrapper.setPrevState(WiseDisconnectedState.class);
        		wrapper.setState(new WiseStartState());
        	}
        	else {
        		wrapper.setPrevState(WiseDisconnectedState.class);
        		wrapper.setState(new WiseConnectingState());
        	}
        }
        wrapper.StartWiseMainLoop();
	}
}
