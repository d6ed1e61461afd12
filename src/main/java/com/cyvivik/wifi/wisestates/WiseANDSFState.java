package com.cyvivik.wifi.wisestates;

import android.content.SharedPreferences;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.AndsfHotSpotDetails;
import com.cyvivik.wifi.http.WiseHttpHandler;

import java.util.ArrayList;

/***
 * Perform any ANDSF related activities
 */
public class WiseANDSFState implements WiseWiFiService.State {

    /**
     * Log tag
     */
    private final static String TAG = "WiseANDSFState";
    /**
     * Application class instance
     */
    private WiseApplicationClass mAppClsObj = null;

    /**
     * Requests an ANDSF list download for the first and second stored LAC separately. Each
     * download needs a scanned BSSID from that LAC's list, plus either the "downloaded every time"
     * parameter or no stored entry for that LAC yet.
     */
    @Override
    public void execute(WiseWiFiService wrapper)
	{		
		
		SmartWiFiLog.d(TAG, "State_Wise_ANDSF_check");
		
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		SharedPreferences settingsANDSF = wrapper
				.getSharedPreferences("SETTINGS_VALUES", 0);
		
		// Both LACs default to 0 when the preference has never been written.
		int fLAC = settingsANDSF.getInt("fLAC_ANDSF", 0);
		int sLAC = settingsANDSF.getInt("sLAC_ANDSF", 0);

		boolean isHSPartOfANDSFfLac = isHsPartOfANDSFfLac(wrapper);
		boolean isHsPartOfANDSFsLAC = isHsPartOfANDSFsLAC(wrapper);
	
		
		if(isHSPartOfANDSFfLac || isHsPartOfANDSFsLAC)
		{			
			if(isHSPartOfANDSFfLac && (mAppClsObj.getParamList()!=null && mAppClsObj.getParamList().get(0).isANDSFListDownloadedEverytime() ||isANDSFListDownloadedForLAC(fLAC)))
			{
				 // The handler is created only for its side effect; the reference is not kept.
				 new WiseHttpHandler(WiseHttpHandler.HttpTask.GET_ANDSF_LIST,fLAC,null);			
			}
			if(isHsPartOfANDSFsLAC &&(mAppClsObj.getParamList()!=null && mAppClsObj.getParamList().get(0).isANDSFListDownloadedEverytime() ||isANDSFListDownloadedForLAC(sLAC)))
			{
				new WiseHttpHandler(WiseHttpHandler.HttpTask.GET_ANDSF_LIST,sLAC,null);	
			}
		}	
				
	}

	/**
	 * Is HS part of ANDSF fLAC
	 * 
	 * @param wrapper
	 *            Service wrapper
	 * @return True if HS is part of ANDSF fLAC
	 */
	private Boolean isHsPartOfANDSFfLac(WiseWiFiService wrapper)
	{
		if (mAppClsObj.getAndsfBssidListfLac() != null)
		{
			// Iterates a shallow copy, so changes made to the shared list while the loop runs do
			// not affect it.
			@SuppressWarnings("unchecked")
			ArrayList<String> temp = (ArrayList<String>) mAppClsObj
					.getAndsfBssidListfLac().clone();
			for (String bssid : temp)
			{
				if (wrapper.isSubsetOfScanList(bssid))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when no stored hotspot entry carries this LAC, including when the list is
	 * empty, meaning a download is still needed. Returns false as soon as one entry matches.
	 */
	private Boolean isANDSFListDownloadedForLAC(int LAC)
	{
		Boolean result = true;
		if (mAppClsObj.getAndsfHsList().size() > 0)
		{
			
			
			for(AndsfHotSpotDetails ANDSFList : mAppClsObj.getAndsfHsList())
			{
				if(ANDSFList.getLAC() == LAC)
				{
					//if the andsf list is downloaded for the LAC then return its status as false
					result = false;
					break;
				}
			}
			
		}
		else
		{
			//if the list size is zero then return the status as true
			result = true;
		}
		return result;

	}

	/**
	 * Is HS part of ANDSF sLAC
	 * 
	 * @param wrapper
	 *            Service wrapper
	 * @return True if HS is part of ANDSF sLAC
	 */
	private Boolean isHsPartOfANDSFsLAC(WiseWiFiService wrapper)
	{
		if (mAppClsObj.getAndsfBssidListsLac() != null)
		{
			@SuppressWarnings("unchecked")
			ArrayList<String> temp = (ArrayList<String>) mAppClsObj
					.getAndsfBssidListsLac().clone();
			for (String bssid : temp)
			{
				if (wrapper.isSubsetOfScanList(bssid))
				{
					return true;
				}
			}
		}
		return false;

	}
}
