/*
 * Picks the next step once a candidate hotspot list (AList) should exist. An empty AList clears
 * the first-launch flag, refreshes the opportunity list when the scan list has entries, and
 * returns to WiseStartState. A non-empty AList goes to WiseChkRankedHSCommunityState, first
 * tagging L2 matches and re-sorting when the community setting asks for it. Every branch records
 * this class as the previous state before the main loop restarts.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;

public class WiseConnectingState implements WiseWiFiService.State {
	private static final String TAG="WiseConnectingState";
	private WiseApplicationClass mAppClsObj = null;
	@Override
	public void execute(WiseWiFiService wrapper) {
    	SmartWiFiLog.d(TAG, TAG);
    	mAppClsObj = (WiseApplicationClass)wrapper.getApplication();
    	if(mAppClsObj.getAList().size() == 0) {
    		if(mAppClsObj.getScanList().size() == 0) {
    			mAppClsObj.setAppFirstLaunch(false);
        	}
        	else {
        		mAppClsObj.setAppFirstLaunch(false);
        		// A failure here is only logged, so the move to the start state still happens.
        		try{
        		wrapper.updateOppurtunityList();
        		}catch(Exception e){
        			SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
        		}
        	}
    		wrapper.setPrevState(WiseConnectingState.class);
        	wrapper.setState(new WiseStartState());
    	}else if(mAppClsObj.getWiseCommunitySetting() > 1) {
    		// Tagging runs before the list goes to the sorter, so the sorted list that replaces
    		// AList carries the L2 marks.
    		addL2ListToAList();
    		mAppClsObj.setAList(wrapper.getContentManagerRef().getLocalCommunitySortedList(mAppClsObj.getAList()));
    		wrapper.setPrevState(WiseConnectingState.class);
    		wrapper.setState(new WiseChkRankedHSCommunityState());
    	}
    	else {
    		wrapper.setPrevState(WiseConnectingState.class);
    		wrapper.setState(new WiseChkRankedHSCommunityState());
    	}
        wrapper.StartWiseMainLoop();
    }
	
	/**
	 * Compares every AList entry with every L2List entry by BSSID. A match sets Community to "L2"
	 * and copies that entry's password. If two L2 entries share a BSSID, the last one's password
	 * wins.
	 */
	void addL2ListToAList() {
		if(!mAppClsObj.getL2List().isEmpty()) {
			for(ScanResults i : mAppClsObj.getAList()) {
				for(ScanResults j : mAppClsObj.getL2List()) {
					if(j.BSSID.equals(i.BSSID))  {
						i.Community = "L2";
						i.setMySpotPasswordUnEx(j.getMySpotPasswordUnEx());
						SmartWiFiLog.i(TAG, "L2 HS : " + j.SSID);
						SmartWiFiLog.i(TAG, "L2 HS : " + j.BSSID);
						SmartWiFiLog.i(TAG, "security : " + j.Capabilities);
					}
				}
			}
		}
	}

}
