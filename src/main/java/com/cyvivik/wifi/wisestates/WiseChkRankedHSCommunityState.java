/*
 * Reorders the shared candidate list by community rank, then picks the next service state from the
 * top entry's community and the user's community setting. execute calls sortAlist first, which
 * rebuilds the application's AList in place as L1 entries followed by L2 and L3 entries; the
 * branch on the first entry then leads to WiseConnectState or back to WiseStartState.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;

import java.util.ArrayList;

/**
 * Identify the highest rank and then check if the community associated with
 * hotspot is equivalent to the user subscribed community
 * 
 * 
 */
public class WiseChkRankedHSCommunityState implements WiseWiFiService.State 
{

	/**
	 * Log tag
	 */
	private final static String TAG = "WiseChkRankedHSCommunityState";
	/**
	 * Set at the start of each execute call, before sortAlist reads the list through it.
	 */
	private WiseApplicationClass mAppClsObj = null;

	@Override
	public void execute(WiseWiFiService wrapper) 
	{
		
		SmartWiFiLog.d(TAG, "WiseChkRankedHSCommunityState");
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		
		//sort Alist
		sortAlist(wrapper);
		
		// A null list moves to WiseConnectedState only while Wi-Fi is connected; otherwise no
		// state is set here before the loop restarts.
		if(mAppClsObj.getAList()!=null)
		{
			// sortAlist leaves the list empty only at a setting of 1 or lower, so an empty list is
			// handled as an L3 first entry that the setting does not allow.
			if(mAppClsObj.getAList().isEmpty() || mAppClsObj.getAList().get(0).Community.equals("L3"))
			{
				// An L3 top entry connects only at setting 3 or above; for example, at setting 2
				// the opportunity list is refreshed and the machine returns to WiseStartState.
				if(mAppClsObj.getWiseCommunitySetting() > 2)
				{
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseConnectState());
				}
				else
				{
					wrapper.updateOppurtunityList();
					wrapper.setPrevState(WiseChkRankedHSCommunityState.class);
					wrapper.setState(new WiseStartState());
				}
			  }
				else if(mAppClsObj.getAList().get(0).Community.equals("L2"))
				{
					// L2 needs a setting of 2 or above.
					if(mAppClsObj.getWiseCommunitySetting() > 1)
					{
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseConnectState());
					}
					else
					{
						wrapper.updateOppurtunityList();
						wrapper.setPrevState(WiseChkRankedHSCommunityState.class);
						wrapper.setState(new WiseStartState());
					}
				}
				else if(mAppClsObj.getAList().get(0).Community.equals("L1"))
				{
					// L1 connects at any setting; a first entry with any other community value
					// sets no new state.
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseConnectState());
				}
		}
		else
		{
			if(wrapper.getWifiState())
			{
				wrapper.setPrevState(WiseConnectState.class);
				wrapper.setState(new WiseConnectedState());
			}
		}
		// Runs on every path, including those that set no new state.
		wrapper.StartWiseMainLoop();
	}
	
	/**
	 * Example: with L1=[a], L2=[b], L3=[c], setting 1 leaves AList as [a] and setting 2 gives [a,
	 * b, c].
	 */
	private void sortAlist(WiseWiFiService wrapper)
	{
		ArrayList<ScanResults> l1List = wrapper.getContentManagerRef().getLocalSorted_L1_List(mAppClsObj.getAList());
		ArrayList<ScanResults> l2List = wrapper.getContentManagerRef().getLocalSorted_L2_List(mAppClsObj.getAList());
		ArrayList<ScanResults> l3List = wrapper.getContentManagerRef().getLocalSorted_L3_List(mAppClsObj.getAList());
		
			// Cleared only after all three sorted lists have been taken from its current contents.
			mAppClsObj.getAList().clear();
		
		if(l1List.size() > 0)
		{
			mAppClsObj.getAList().addAll(l1List);		
		}
		if(l2List.size() > 0 && mAppClsObj.getWiseCommunitySetting() > 1)
		{
			mAppClsObj.getAList().addAll(l2List);		
		}
		if(l3List.size() > 0 && mAppClsObj.getWiseCommunitySetting() > 1)
		{ 
			mAppClsObj.getAList().addAll(l3List);
		}
		
		// addAll has already copied the references into AList, so clearing these lists leaves
		// AList unchanged.
		l1List.clear();
		l2List.clear();
		l3List.clear();	
	}
}
