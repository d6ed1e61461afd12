/*
 * Builds JSON request bodies as strings for the back end. The payloads cover an access point, its
 * cell fingerprints and a historical-user record; a stand-alone RF fingerprint; the opportunity
 * list and its delete form; a historical data-usage session; and a batch of user events. Each
 * builder fills a flat table object and nests it under an outer key such as "WISE", "opportunity"
 * or "userEventData". Most builders catch every exception and OutOfMemoryError and return null, so
 * callers must check for null. The service singleton supplies the times-seen and fail counts and
 * the click-through flag. The data-usage builder also reads and resets one-shot values in shared
 * preferences.
 */
package com.cyvivik.wifi;

import android.content.SharedPreferences;
import android.os.Build;

import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.UserEventData;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.http.WiseHttpDataUsageHandler;
import com.cyvivik.wifi.utils.WiseUtility;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains logic of WISE submission
 */
public class WiseNITSubmission {

	/**
	 * Log tag used by every SmartWiFiLog call in this class.
	 */
	private static final String TAG = "NITSUBMISSION";

	/**
	 * Static formatter shared by all instances; rounds to two decimals and keeps at least one
	 * integer digit, e.g. 33.3333 becomes "33.33" and 0 becomes "0.00".
	 */
	private static DecimalFormat fmt2Decimals = new DecimalFormat("####0.00");
	/**
	 * Key and value constants shared by several builders, so the same field is spelled the same in
	 * each payload.
	 */
	private static final String mac_AddressString = "MAC_Address";
	private static final String ssidString = "SSID";
	private static final String openString = "Open";
	private static final String encryptTypeString = "encryptType";
	/**
	 * Pattern for every formatted timestamp here: 24-hour clock with seconds and no zone, so a
	 * time zone is sent as a separate field where needed.
	 */
	private static final String dateAndTimeFormatString = "yyyy-MM-dd HH:mm:ss";
	private static final String neighborCellid_or_PSCString =
		"NeighborCellid_or_PSC";
	private static final String rssiString = "RSSI";

	/**
	 * Constructor
	 */
	public WiseNITSubmission() {
	}

	/*
	 * nonWifiMacAddress == value to be sent to back end in place of an actual
	 * MAC Address in the case of HSDU payloads when the info is not for a wifi
	 * connection. Backend must accept this value as is always the same value
	 * for every device.
	 */
	String nonWifiMacAddress="Not_Wifi";
	
	/**
	 *  Submission way below
	 * @param fp fp
	 * @param scanResults scanResults
	 * @param CellIdCount CellIdCount
	 * @return String String

	 */
	public String CreateSubmitPayload(WiseRFingerPrint fp,
			ScanResults scanResults, int CellIdCount) {	

		
		// Any exception or OutOfMemoryError in the whole build falls through to the null return at
		// the end.
		try {
			// Create Wifi_AP table JSON payload update table_AP
			JSONObject Table_AP_Payload = new JSONObject();

			// The BSSID field is read directly here, while the fail-count lookup below goes
			// through getBSSID().
			Table_AP_Payload.put(mac_AddressString, scanResults.BSSID);
			Table_AP_Payload.put(ssidString, "" + fp.getSsid());
			Table_AP_Payload.put("Latitude", Double.toString(fp.getLatitude()));
			Table_AP_Payload.put("Longitude", Double.toString(fp.getLongitude()));
			Table_AP_Payload.put("Accuracy", Double.toString(fp.getAccuracy()));
			Table_AP_Payload.put("provider", fp.getProvider());
			Table_AP_Payload.put("Cell_LAC", Integer.toString(fp.getLac()));
			
			
			
			// Default sent when the counts below cannot be read.
			String strPctFail="0.00";
			try  {
			
			// Fail percentage is fails / (count + fails) * 100. For example, count 3 and fail 1
			// give a total of 4 and 25, sent as "25.00". A zero total sends 0 instead of dividing
			// by zero.
			float fTimesCount = (float) WiseWiFiService.getWiseService().getContentManagerRef().GetTimesCount( scanResults.getBSSID() );
			float fTimesFail = (float) WiseWiFiService.getWiseService().getContentManagerRef().GetTimesFail( scanResults.getBSSID() );
			 float fTotalAttempts = fTimesCount + fTimesFail;
			  float fPctFail = fTotalAttempts > 0 ? fTimesFail / fTotalAttempts*100f : 0f;
			  strPctFail = fmt2Decimals.format(fPctFail);
			  SmartWiFiLog.i(TAG,"Attempts, Fails, pct = " + fmt2Decimals.format(fTotalAttempts) + " " + fmt2Decimals.format(fTimesFail) + " " + strPctFail );
			}
			catch(Exception e )
			{
				// A failure here only logs; the payload continues with "0.00".
				SmartWiFiLog.i(TAG,"Wise AP Submission - Pct Fail Exception");
				 SmartWiFiLog.e(TAG, "CreateSubmitPayload: " + e.getMessage(), e);
			}
			
			// Put network type
			if(null != WiseWiFiService.getWiseService())
			{
				// Network_Type is added only when the service instance exists; otherwise the key
				// is absent.
				Table_AP_Payload.put("Network_Type", WiseWiFiService.getWiseService().mAppClsObj.getmNetType());
			}
			// encryption type
			String strCapabilities = null;	
			if(null !=scanResults)
			{
			     strCapabilities  = scanResults.getCapabilities();
			}
			// Capabilities that are null, empty, "0" or contain "OPEN" are sent as "Open". Any
			// other value is sent raw; for example "[WPA2-PSK-CCMP]" goes out unchanged.
			if ((null != strCapabilities) && (strCapabilities.length() > 0) && !(strCapabilities.equals("0")) && !strCapabilities.contains("OPEN"))
			{
				Table_AP_Payload.put("Encryption_Type",strCapabilities);
			}
			else 
			{
				Table_AP_Payload.put("Encryption_Type", openString);
			}
			// Open to internet; null (no ping result recorded for this hotspot) is sent as "0"
			if (Boolean.TRUE.equals(scanResults.getPingResult()))
			{
				Table_AP_Payload.put("Open_to_internet", "1");
				
			}
			else
			{
				Table_AP_Payload.put("Open_to_internet", "0");
			}
			// Channel frequency is sent as returned by ScanResults, not converted to a string.
			Table_AP_Payload.put("Channel", scanResults.getChannelFrequency());
			Table_AP_Payload.put("Protocol_802_11", "0");

			// Speeds and latency come from the fingerprint and are sent as decimal strings.
			Table_AP_Payload.put("Avg_upload_speed", Double.toString(fp.getUploadSpeed()));
			Table_AP_Payload.put("Avg_download_speed", Double.toString(fp.getDownloadSpeed()));
			Table_AP_Payload.put("Avg_roundtrip_latency", Integer.toString(fp.getLatency()));
			if(null != fp.getCellDetails() && !fp.getCellDetails().isEmpty())
			{
			// The first cell entry's RSSI is sent as a string. With no cell details the integer 0
			// is sent instead, so the JSON type differs between the two cases.
			Table_AP_Payload.put("Avg_dB_wifi_RSSI", Integer.toString(fp.getCellDetails().get(0).getRSSI()));
			}
			else
			{
				Table_AP_Payload.put("Avg_dB_wifi_RSSI", 0);
			}
			Table_AP_Payload.put("Pct_Connection_Fail", strPctFail);
			// Fixed placeholders: these fields are always sent as "0" by this builder.
			Table_AP_Payload.put("WISE_Rating", "0");
			
			
			if (scanResults.Community == null)
			{
				// Writes the default community back into the caller's ScanResults.
				// createSubmitHistoricalUserPayload, called later with the same object, therefore
				// sees "L3" too.
				scanResults.Community = "L3"; // we have no info on this AP
												// community, set it to 3
			}
			// Uses the capabilities string as read above, which may be null; getWifiLevel handles
			// null.
			String strWifiLevel = getWifiLevel(scanResults.Community,
					scanResults.SSID, strCapabilities);

			Table_AP_Payload.put("wifi_level", strWifiLevel);
			Table_AP_Payload.put("Do_Not_Connect_List", "0");
			Table_AP_Payload.put("Diag_Report_Count", "0");
			Table_AP_Payload.put("Hist_User_Count", "0");
			Table_AP_Payload.put("Avg_Users_Day", "0");
			Table_AP_Payload.put("Match_Count", Integer.toString(fp.getMatchCount()));
			Table_AP_Payload.put("top_N_SampleCells", "0");
			Table_AP_Payload.put("isNonBusiness",
					Integer.toString(scanResults.getBussinessLocation()));
			// Click-through info is read into this payload and then reset to -1, so the next
			// submission does not repeat it. The read must come before the reset.
			Table_AP_Payload.put("isClickThrough", Integer.toString(WiseWiFiService.getWiseService().mAppClsObj.getClickThroughInfo()));
			WiseWiFiService.getWiseService().mAppClsObj.setClickThroughInfo(-1);
			
			// Starting Table_AP_FP Array
			JSONObject Table_AP = new JSONObject();
			Table_AP.put("Table_AP", Table_AP_Payload);
			JSONArray Table_AP_FP_Array = new JSONArray();

			// Builds one fingerprint row per cell, up to CellIdCount. Each row reads cell index 0
			// for PrimaryCellid, and rows 1 to 5 read the matching index. CellIdCount must
			// therefore not exceed the cell list size for indexes up to 5; otherwise get() throws
			// and the whole method returns null.
			for (int i = 0; i < CellIdCount; i++) {
				JSONObject Table_AP_FP_Payload = new JSONObject();

				Table_AP_FP_Payload.put(mac_AddressString, scanResults.BSSID);
				Table_AP_FP_Payload.put(ssidString, "" + fp.getSsid());

				Table_AP_FP_Payload.put("PrimaryCellid", Integer.toString(fp
					.getCellDetails().get(0).getCellId()));

				Table_AP_FP_Payload.put("Max_RSSI", "0");
				Table_AP_FP_Payload.put("Min_RSSI", "0");
				Table_AP_FP_Payload.put("Avg_RSSI", "0");
				Table_AP_FP_Payload.put("SampleCount", "0");
				
				if(null != WiseWiFiService.getWiseService())
				{
					Table_AP_FP_Payload.put("Tech_Type",
							WiseWiFiService.getWiseService().mAppClsObj.getmNetType());
				}

				// Row 0 describes the primary cell: neighbor "0" and its RSSI. Rows 1 to 5 carry
				// neighbor cell id and RSSI from the same index. Rows 6 and up send only RSSI "0"
				// with no neighbor key.
				switch (i) {
				case (0):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC", "0");
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(0)
						.getRSSI());
					break;
				case (1):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC",
							Integer.toString(fp.getCellDetails().get(1)
								.getCellId()));
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(1)
						.getRSSI());
					break;
				case (2):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC",
							Integer.toString(fp.getCellDetails().get(2)
								.getCellId()));
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(2)
						.getRSSI());
					break;
				case (3):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC",
							Integer.toString(fp.getCellDetails().get(3)
								.getCellId()));
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(3)
						.getRSSI());
					break;
				case (4):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC",
							Integer.toString(fp.getCellDetails().get(4)
								.getCellId()));
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(4)
						.getRSSI());
					break;
				case (5):
					Table_AP_FP_Payload.put("NeighborCellid_or_PSC",
							Integer.toString(fp.getCellDetails().get(5)
								.getCellId()));
					Table_AP_FP_Payload.put("RSSI", fp.getCellDetails().get(5)
						.getRSSI());
					break;
				default:
					Table_AP_FP_Payload.put("RSSI", "0");

				}
				// put(i, ...) fills the array in row order with no gaps.
				Table_AP_FP_Array.put(i, Table_AP_FP_Payload);
			}

			JSONObject Table_AP_FP = new JSONObject();
			Table_AP_FP.put("Table_AP_FP", Table_AP_FP_Array);
			// The fingerprint array sits beside "Table_AP" inside the same object.
			Table_AP.put("Table_AP_FP", Table_AP_FP_Array);

			// Now add Table historical users //
			String AppVersion = WiseWiFiService.getWiseService().getString(
				R.string.wise_version);
			
			//Get Table_Historical_users payload
			JSONObject Table_HSUsers_Payload =createSubmitHistoricalUserPayload(scanResults,fp.getPhoneNumber(),AppVersion);	
			// The historical-user builder returns null on failure; org.json's put with a null
			// value leaves the key out instead of failing.
			Table_AP.put("Table_Historical_users", Table_HSUsers_Payload);
		
		JSONObject WISE = new JSONObject();
		// Result shape:
		// {"WISE":{"Table_AP":{...},"Table_AP_FP":[...],"Table_Historical_users":{...}}}.
		WISE.put("WISE", Table_AP);

		return WISE.toString();

	} //end call try catch
		catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach
			// the null return.
			SmartWiFiLog.i( TAG,"Exception");
			 SmartWiFiLog.e(TAG, "CreateSubmitPayload: " + e.getMessage(), e);
		}
		catch (Exception e) {
			 SmartWiFiLog.e(TAG, "CreateSubmitPayload: " + e.getMessage(), e);
		}

		// Reached only after a caught failure; the success path returns inside the try.
		return(null);
	}


	/**
	 * Method to create payload for Table historical users and return the payload.
	 * @param scanResults
	 * @param phoneNumber
	 * @param appVersion
	 * @return
	 */
	public JSONObject createSubmitHistoricalUserPayload(
			ScanResults scanResults, long phoneNumber, String appVersion) {
		// Assigned on both branches below before use.
		String strWifiLevel;
		String strCapabilities = null;
		try {
			// Put in Populate Table Historical Users Payload
			if (scanResults.Community == null)
			{
			   // Same defaulting as in CreateSubmitPayload; it changes the caller's ScanResults.
			   scanResults.Community = "L3"; // we have no info on this AP
												// community set it to 3
			}
			if(null != scanResults)
			{
			strCapabilities = scanResults.getCapabilities();
			}
			// as we don't implement architecture to pass level - for now we set
			// it based on community
			if (!scanResults.BSSID.equals(nonWifiMacAddress)) {
				strWifiLevel = getWifiLevel(scanResults.Community,
						scanResults.SSID, strCapabilities);
			}
			else {
				strWifiLevel = nonWifiMacAddress;
			}

			JSONObject Table_HSUsers_Payload = new JSONObject();
			Table_HSUsers_Payload.put(ssidString, scanResults.SSID);
			
			// The numeric phone number is sent as its decimal string.
			Table_HSUsers_Payload.put("MSISDN", ""
				+ phoneNumber);
			Table_HSUsers_Payload.put(mac_AddressString, scanResults.BSSID);
			Table_HSUsers_Payload.put("Discreet_user_count", "0");
			Table_HSUsers_Payload.put("User_connect_count", "0");
			Table_HSUsers_Payload.put("User_Settings", strWifiLevel);
			Table_HSUsers_Payload.put("App_Version", appVersion);
			// OS release and device model come from the platform Build constants.
			Table_HSUsers_Payload.put("OS_Version", Build.VERSION.RELEASE);
			Table_HSUsers_Payload.put("Device_Type", Build.MODEL);
			// Hotspot_Label is sent only when a label is set, converted with toString().
			if(null != scanResults.getHotspotLabel())
			{
				Table_HSUsers_Payload.put("Hotspot_Label", scanResults.getHotspotLabel().toString());
			}
			
			JSONObject Table_HistoricalUsers = new JSONObject();
			Table_HistoricalUsers.put("Table_Historical_users",
				Table_HSUsers_Payload);
			
			// Returns the inner payload, not a wrapper, because CreateSubmitPayload nests it under
			// its own key.
			return Table_HSUsers_Payload;
		}
		catch (OutOfMemoryError e) {
			SmartWiFiLog.i( TAG,"Exception");
			 SmartWiFiLog.e(TAG, "createSubmitHistoricalUserPayload: " + e.getMessage(), e);
		}
		catch (Exception e) {
			 SmartWiFiLog.e(TAG, "createSubmitHistoricalUserPayload: " + e.getMessage(), e);
		}

		// Null after a caught failure; CreateSubmitPayload then omits the key.
		return(null);
	} // createSubmitHistoricalUserPayload
	
	
	/**
	 * 
	 * @param fp fp
	 * @return String String
	 */
	public String CreateSubmitRF_FPPayload(WiseRFingerPrint fp)
	{
		// Any failure, including a null cell list, ends in the null return below.
		try {
			// Create Table_RF_FP JSON payload
			JSONObject Table_RF_FP_Payload = new JSONObject();

			// Mac Address
			Table_RF_FP_Payload.put(mac_AddressString, fp.getBssid());

			Table_RF_FP_Payload.put(ssidString, "" + fp.getSsid());
			
			// Each size check adds one cell id/RSSI pair only if the list is long enough. For
			// example, size 3 sends the primary pair plus PSC1/RSSI_1 and PSC2/RSSI_2. Entries
			// past index 5 are ignored.
			if(fp.getCellDetails().size() >= 1)
			{
			Table_RF_FP_Payload.put("PrimaryCellid", Integer.toString(fp
				.getCellDetails().get(0).getCellId()));

			Table_RF_FP_Payload.put("Primary_RSSI", Integer.toString(fp
				.getCellDetails().get(0).getRSSI()));
			}
			
			if(fp.getCellDetails().size() >= 2)
			{
			Table_RF_FP_Payload.put("Cellid_or_PSC1", Integer.toString(fp
				.getCellDetails().get(1).getCellId()));

			Table_RF_FP_Payload.put("RSSI_1", Integer.toString(fp
				.getCellDetails().get(1).getRSSI()));
			}
			
			if(fp.getCellDetails().size() >= 3)
			{
			Table_RF_FP_Payload.put("Cellid_or_PSC2", Integer.toString(fp
				.getCellDetails().get(2).getCellId()));

			Table_RF_FP_Payload.put("RSSI_2", Integer.toString(fp
				.getCellDetails().get(2).getRSSI()));
			}
			
			if(fp.getCellDetails().size() >= 4)
			{
			Table_RF_FP_Payload.put("Cellid_or_PSC3", Integer.toString(fp
				.getCellDetails().get(3).getCellId()));

			Table_RF_FP_Payload.put("RSSI_3", Integer.toString(fp
				.getCellDetails().get(3).getRSSI()));
			}
			
			if(fp.getCellDetails().size() >= 5)
			{
			Table_RF_FP_Payload.put("Cellid_or_PSC4", Integer.toString(fp
				.getCellDetails().get(4).getCellId()));

			Table_RF_FP_Payload.put("RSSI_4", Integer.toString(fp
				.getCellDetails().get(4).getRSSI()));
			}
			
			if(fp.getCellDetails().size() >= 6)
			{
			Table_RF_FP_Payload.put("Cellid_or_PSC5", Integer.toString(fp
				.getCellDetails().get(5).getCellId()));

			Table_RF_FP_Payload.put("RSSI_5", Integer.toString(fp
				.getCellDetails().get(5).getRSSI()));
			}

			// Location values are sent as decimal strings; the key names are used exactly as the
			// back end expects them.
			Table_RF_FP_Payload.put("Latitiude", Double.toString(fp
				.getLatitude()));
			Table_RF_FP_Payload.put("Longitude", Double.toString(fp
				.getLongitude()));

			// Fixed "0" in every RF fingerprint payload built here.
			Table_RF_FP_Payload.put("Connection_Success", "0");

			JSONObject Table_RF_FP = new JSONObject();
			Table_RF_FP.put("Table_RF_FP", Table_RF_FP_Payload);

			JSONObject WISE = new JSONObject();
			// Result shape: {"WISE":{"Table_RF_FP":{...}}}.
			WISE.put("WISE", Table_RF_FP);

			return WISE.toString();

		} // try
		
		catch (OutOfMemoryError e) {
			SmartWiFiLog.i( TAG,"Exception");
			 SmartWiFiLog.e(TAG, "CreateSubmitRF_FPPayload: " + e.getMessage(), e);
		}
		catch (Exception e) {
			 SmartWiFiLog.e(TAG, "CreateSubmitRF_FPPayload: " + e.getMessage(), e);
		}
		return(null);
	} // CreateSubmitRF_FPPayload

	/**
	 * Creates the payload for the HTTP submit of the Opportunity List
	 * 
	 * @return String String
	 */
	public String CreateSubmitOppListPayload(String mobileNumber) {
		
		try {
			// <opportunity><opportunities>
			JSONArray Table_OppList_Array = new JSONArray();
			
			// Candidates come from the content manager; a null or empty list returns null without
			// building anything.
			ArrayList<ScanResults> aOppList = 
				WiseWiFiService.getWiseService().getContentManagerRef().getOppurtunityList();

			if (null == aOppList || aOppList.isEmpty()) {
				return(null);
			}
			
			Iterator<ScanResults> itr1 = aOppList.iterator();
			if (!itr1.hasNext()) {
				return(null);
			} // nothing to find for this item in entire chain
				
			// i counts only accepted records, so the array stays dense. iTimesSeen is overwritten
			// for every record by the try/catch below.
			int i = 0;
			int iTimesSeen = 0;
			while (itr1.hasNext()) {
				ScanResults scanResults = itr1.next();
					
				JSONObject Table_OppList_Payload = new JSONObject();
			
				// device type
				Table_OppList_Payload.put("devType", Build.MODEL); 
				// msisdn
				Table_OppList_Payload.put("msisdn", ""+ mobileNumber); 
				// mac address
				Table_OppList_Payload.put("macAddress", scanResults.getBSSID()); 
				// ssid
				Table_OppList_Payload.put("ssid", "" + scanResults.getSSID()); 
				// Cell lac
				Table_OppList_Payload.put("cellLac", scanResults.getLAC()); 

				// encryption type
				String strCapabilities = scanResults.getCapabilities(); 

				// Unlike the AP payload, "OPEN" is not checked here, so capabilities containing it
				// are sent raw.
				if ((null != strCapabilities) && (strCapabilities.length() > 0)
					&& !(strCapabilities.equals("0"))) { 
					Table_OppList_Payload.put(encryptTypeString, strCapabilities); 
				} 
				else {
					Table_OppList_Payload.put(encryptTypeString, openString);
				}
		
				// timesseen
				String strTimesSeen;
				try 
				{ 
					// Fetches a fresh count and stores it into the ScanResults item, which changes
					// the list entry. It then reads the count back and parses it. Any failure
					// gives "0", which also keeps the record out of the array.
					int timescount = (int) WiseWiFiService.getWiseService().
					getContentManagerRef().GetTimesCount( scanResults.getBSSID() );
					scanResults.setTimesSeen(Integer.toString(timescount));
					strTimesSeen = scanResults.getTimesSeen(); 
					iTimesSeen = Integer.parseInt(strTimesSeen);
				} catch (Exception e) { 
				    strTimesSeen = "0"; 
				    iTimesSeen = 0;
				}
				
				Table_OppList_Payload.put("timesSeen", strTimesSeen); 
				
				// lastTimeSeen & timezone
				SimpleDateFormat sdf = new SimpleDateFormat(dateAndTimeFormatString, WiseUtility.US_LOCALE);
		
				Timestamp lastTimeSeenTs = new Timestamp(scanResults.getLastTimeSeen());
				String strLastTimeSeenTs = sdf.format(lastTimeSeenTs);
				
				Table_OppList_Payload.put("lastTimeSeen", strLastTimeSeenTs); 
				Table_OppList_Payload.put("timezone", scanResults.getLastTimeSeenTimeZone());
		
				Table_OppList_Payload.put("lat", Double.toString(scanResults.getLatitude())); 
				Table_OppList_Payload.put("lon", Double.toString(scanResults.getLongitude())); 
				Table_OppList_Payload.put("accuracy", Double.toString(scanResults.getAccuracy())); 
				Table_OppList_Payload.put("provider", scanResults.getLocationProvider()); 
			
				// userSettingDoNotConnect 
				Table_OppList_Payload.put("userSettingDoNotConnect", "0"); 
				// userSettingLevel
				Table_OppList_Payload.put("userSettingLevel", Integer.toString(scanResults.getLevel())); 
				// userSettingPrompt, 
				Table_OppList_Payload.put("userSettingPrompt", Integer.toString(scanResults.IsPromptActive())); 
				// opplistStatus
				Table_OppList_Payload.put("opplistStatus", scanResults.getOppListStatus()); 
				// Network Carrier Code
				Table_OppList_Payload.put("networkCarrierCode", scanResults.getNetworkCarrierCode());
				// Debug log of the carrier code per SSID.
				SmartWiFiLog.d(TAG, "In CreateSubmitOppListPayload Network Carrier Code for SSID: " + scanResults.getSSID() + " is (" + scanResults.getNetworkCarrierCode() + ")");

				// Only records seen more than 3 times are sent: a count of 3 is skipped and 4 is
				// included. The payload object is built for every record regardless.
				if (iTimesSeen > 3) { // only populate records with minimum times
										// seen threshold
					
					Table_OppList_Array.put(i, Table_OppList_Payload);
					i++;
				}

			} // end while (more scanResults)

			// If no record passes the threshold, this still returns
			// {"opportunity":{"opportunities":[]}} rather than null.
			JSONObject Table_OppList = new JSONObject();
			Table_OppList.put("opportunities", Table_OppList_Array);

			JSONObject WISE = new JSONObject();
			WISE.put("opportunity", Table_OppList);

			// Logs the full payload at debug level before returning it.
			SmartWiFiLog.d(TAG, "OPP " + WISE.toString());
			return WISE.toString();
		}
		catch (OutOfMemoryError e) {
			SmartWiFiLog.i( TAG,"WiseNITOppListSubmission : Exception");
			 SmartWiFiLog.e(TAG, "CreateSubmitOppListPayload: " + e.getMessage(), e);
		}
		catch (Exception e) {
			 SmartWiFiLog.e(TAG, "CreateSubmitOppListPayload: " + e.getMessage(), e);
		}

		return(null);
	} // CreateSubmitOppListPayload

	/**
	 * Creates String payload to call web service to remove item from the
	 * Opportunity List
	 * @param mobileNumber mobileNumber
	 * @param aOppList aOppList
	 * @return String String
	 */
	public String CreateSubmitOppListDeletePayload( String mobileNumber,
			ArrayList<ScanResults> aOppList) {
		try {
			JSONArray Table_OppList_Array = new JSONArray();

			// A null or empty list returns null.
			if (null == aOppList) {
				return(null);
			}
			Iterator<ScanResults> itr1 = aOppList.iterator();
			if (!itr1.hasNext()) {
				return(null); // nothing to find for this item in entire chain
			}
			
			// Unlike CreateSubmitOppListPayload, every record is included, with no times-seen
			// threshold.
			int i = 0;
			while (itr1.hasNext()) {
				ScanResults scanResults = itr1.next();										
				JSONObject Table_OppList_Payload = new JSONObject();
			
				Table_OppList_Payload.put("devType", Build.MODEL); // device type
			
				Table_OppList_Payload.put("msisdn", ""+ mobileNumber); // MSISDN
				// mac address
				Table_OppList_Payload.put("macAddress", scanResults.getBSSID()); 
			
				Table_OppList_Payload.put("ssid", "" + scanResults.getSSID()); // SSID
				Table_OppList_Payload.put("cellLac", scanResults.getLAC()); // Cell
			
				// encryption type
				String strCapabilities = scanResults.getCapabilities(); 
				if ((null != strCapabilities) && (strCapabilities.length() > 0) && !(strCapabilities.equals("0"))) 
				{ 
					Table_OppList_Payload.put(encryptTypeString, strCapabilities); 
				} 
				else { 
					Table_OppList_Payload.put(encryptTypeString, openString); 
				}
									
				// timesseen
				String strTimesSeen;
				
				try { 
					// Uses the stored times-seen string, not a fresh count. Parsing normalises it,
					// e.g. "007" becomes "7". Null or non-numeric text gives "0".
					int iTimesSeen = Integer.parseInt(scanResults.getTimesSeen());
					strTimesSeen = Integer.toString(iTimesSeen);
				}
				catch (Exception e) { 
				    		strTimesSeen = "0";
				}

				// lastTimeSeen & timezone
				SimpleDateFormat sdf = new SimpleDateFormat(dateAndTimeFormatString , WiseUtility.US_LOCALE); 
 
				// Same formatting as the opportunity-list builder: device default zone, US locale;
				// no timezone field is sent here.
				Timestamp lastTimeSeenTs = new Timestamp(scanResults.getLastTimeSeen());
				String strLastTimeSeenTs = sdf.format(lastTimeSeenTs);

				Table_OppList_Payload.put("lastTimeSeen", strLastTimeSeenTs); 
				Table_OppList_Payload.put("timesSeen", strTimesSeen); 
							
				Table_OppList_Payload.put("lat", Double.toString(scanResults.getLatitude())); 
				Table_OppList_Payload.put("lon", Double.toString(scanResults.getLongitude())); 
				Table_OppList_Payload.put("accuracy", Double.toString(scanResults.getAccuracy())); 
				Table_OppList_Payload.put("provider", scanResults.getLocationProvider());
							
				Table_OppList_Payload.put("userSettingDoNotConnect", "0"); 

				Table_OppList_Payload.put("userSettingLevel", Integer.toString(scanResults.getLevel())); 
				Table_OppList_Payload.put("userSettingPrompt", Integer.toString(scanResults.IsPromptActive())); 
				// Status is forced to "N" for every record. Carrier code and timezone keys are not
				// sent by this builder.
				Table_OppList_Payload.put("opplistStatus", "N");

				Table_OppList_Array.put(i, Table_OppList_Payload);
				i++;
			}

			JSONObject Table_OppList = new JSONObject();
			// An empty array returns null instead of an empty wrapper.
			if(Table_OppList_Array.length() > 0)
			{
			Table_OppList.put("opportunities", Table_OppList_Array);

			JSONObject WISE = new JSONObject();
			WISE.put("opportunity", Table_OppList);

			return WISE.toString();
			}
			return (null);
		}
		catch (OutOfMemoryError e) {
			SmartWiFiLog.i( TAG,"WiseNITOppListSubmission Exception");
			 SmartWiFiLog.e(TAG, "CreateSubmitOppListDeletePayload: " + e.getMessage(), e);
		}
		catch (Exception e) {
			 SmartWiFiLog.e(TAG, "CreateSubmitOppListDeletePayload: " + e.getMessage(), e);
		}
		// Null after a caught failure.
		return(null);
	} // CreateSubmitOppListDeletePayload

	/**
	 * Create HSDU payload
	 * @param strMobileNumber strMobileNumber
	 * @param strBSSID strBSSID
	 * @param strSSID strSSID
	 * @param iRssi iRssi
	 * @param iLinkSpeed iLinkSpeed
	 * @param lStartTime lStartTime
	 * @param lEndTime lEndTime
	 * @param strDataUsage strDataUsage
	 * @param iCommunitySettings iCommunitySettings
	 * @param wifiMacAddress wifiMacAddress
	 * @param wifiOffload wifiOffload
	 * @param lat lat
	 * @param lon lon
	 * @param accuracy accuracy
	 * @param autoConnectByApp autoConnectByApp
	 * @param latlonProvider latlonProvider
	 * @param networkCarrierCode networkCarrierCode
	 * @param wifiService wifiService
	 * @return String String
	 */	
	public String CreateHistoricalDataUsagePayload(String strMobileNumber, 
			String strBSSID, 
			String strSSID, 
			int iRssi, 
			int iLinkSpeed,
			long lStartTime, 
			long lEndTime, 
			String strDataUsage,
			int iCommunitySettings,
			String wifiMacAddress,
			float wifiOffload,
			double lat,
			double lon,
			double accuracy,
			Boolean autoConnectByApp,
			String latlonProvider,
			String networkCarrierCode,
			WiseWiFiService wifiService)
	{
		try
		{
			JSONObject Table_HistoricalDataUsage_Payload = new JSONObject();
			// Concatenating with "" turns a null number into the text "null" rather than dropping
			// the key.
			Table_HistoricalDataUsage_Payload.put("MSISDN", "" + strMobileNumber);
			Table_HistoricalDataUsage_Payload.put(mac_AddressString, strBSSID);
			Table_HistoricalDataUsage_Payload.put(ssidString, strSSID);

			//Format the time stamp to be of ISO format
			SimpleDateFormat sdf = new SimpleDateFormat(dateAndTimeFormatString);
			// This formatter has no explicit locale, unlike the others here, so it uses the
			// default locale. Start and end times are formatted in the device's default zone,
			// whose ID is sent as "timezone".
			Timestamp cStartTimeStamp = new Timestamp(lStartTime);

			//Get the timestamp to string
			String strStartDateTime = sdf.format(cStartTimeStamp);

			//Repeat the same for End Time Stamp
			Timestamp cEndTimeStamp = new Timestamp(lEndTime);

			String strEndDateTime = sdf.format(cEndTimeStamp);

			Table_HistoricalDataUsage_Payload.put("StartDateTime", strStartDateTime);
			Table_HistoricalDataUsage_Payload.put("EndDateTime", strEndDateTime);
			
			Table_HistoricalDataUsage_Payload.put("timezone", Calendar.getInstance().getTimeZone().getID());
			
			SmartWiFiLog.d(TAG, "lat :  " + lat + ", lon : " + lon + ", accuracy : " + accuracy + ", latlonprovider : " + latlonProvider);

			Table_HistoricalDataUsage_Payload.put("latitude", lat);
			Table_HistoricalDataUsage_Payload.put("longitude", lon);
			Table_HistoricalDataUsage_Payload.put("accuracy", accuracy);
			Table_HistoricalDataUsage_Payload.put("latLonProvider", latlonProvider);
			
			// Sent as given; a null Boolean makes org.json leave the key out.
			Table_HistoricalDataUsage_Payload.put("autoConnect", autoConnectByApp);
						
			// defaults, overwritten below from the stored wifi or cell values
			int channelFrequency = 0;
			float uploadSpeed = 0;
			float downloadSpeed = 0;
			int latency = 0;
			String encryption = "UNKNOWN";
			// -1 marks an unknown LAC or cell id when no stored values apply.
			int lac = -1;
			int primaryCellId = -1;
			int rssi = 0;
			String neighbors = "0";
			String techType = "unknown";
			
			// Mode 0 is private mode. This store holds one-shot wifi and cell measurements that
			// other code writes.
			SharedPreferences appSettings = wifiService.getSharedPreferences("SETTINGS_VALUES", 0);
			SharedPreferences.Editor editor = appSettings.edit();	
			
			/* use the stored speed test data if it belongs to this BSSID */
			String bssid = appSettings.getString("speedTestBssid", "0"); 
	
		// Stored wifi measurements are used only when the stored speed-test BSSID matches this
		// session. They are then reset so a later session for the same BSSID does not reuse them.
		// Read defaults differ from reset values; for example wifiLac reads as 0 when missing but
		// is reset to -1.
		if (null != bssid && bssid.equals(strBSSID)) 
			{
				channelFrequency = appSettings.getInt("channelFrequency", 0);

				uploadSpeed = appSettings.getFloat("uploadSpeed", 0);
				downloadSpeed = appSettings.getFloat("downloadSpeed", 0);
				latency = appSettings.getInt("latency", 0);
				encryption = appSettings.getString("encryption", "0");

				lac = appSettings.getInt("wifiLac", 0);
				primaryCellId = appSettings.getInt("wifiCellId", 0);
				rssi = appSettings.getInt("wifiRssi", 0);
				neighbors = appSettings.getString("wifiNeighbors", "0");
				techType = appSettings.getString("wifiTechType", "0");

				// remove this data from prefs as it only applies once
				editor.putString("speedTestBssid", "");
				editor.putInt("channelFrequency", 0);

				editor.putFloat("uploadSpeed", 0);
				editor.putFloat("downloadSpeed", 0);
				editor.putInt("latency", 0);
				editor.putString("encryption", "Unknown");

				editor.putInt("wifiLac", -1);
				editor.putInt("wifiCellId", -1);
				editor.putInt("wifiRssi", 0);
				editor.putString("wifiNeighbors", "0");
				editor.putString("wifiTechType", "unknown");
				
				editor.putString("latitude", Double.toString(0));
				editor.putString("longitude", Double.toString(0));
				editor.putString("accuracy", Double.toString(-1));
				editor.putString("latLonProvider", "unknown");
	
			}
			// Cell measurements apply to the non-wifi placeholder BSSID. This runs after the wifi
			// block, so if both match, the cell values win for LAC, cell id, RSSI, neighbors and
			// tech type.
			if (nonWifiMacAddress.equals(strBSSID)) 
			{
			   lac = appSettings.getInt("cellLac", 0);
			   primaryCellId = appSettings.getInt("cellCellId", 0);
			   rssi = appSettings.getInt("cellRssi", 0);
			   neighbors = appSettings.getString("cellNeighbors", "0");
			   techType = appSettings.getString("cellTechType", "0");

				// remove this data from prefs as it only applies once
				editor.putInt("cellLac", -1);
				editor.putInt("cellCellId", -1);
				editor.putInt("cellRssi", 0);
				editor.putString("cellNeighbors", "0");
				editor.putString("cellTechType", "unknown");
				
				editor.putString("latitude", Double.toString(0));
				editor.putString("longitude", Double.toString(0));
				editor.putString("accuracy", Double.toString(-1));
				editor.putString("latLonProvider", "unknown");
			}
			SmartWiFiLog.d(TAG, "uploadSpeed ---> " + uploadSpeed);
			SmartWiFiLog.d(TAG, "downloadSpeed ---> " + downloadSpeed);
			SmartWiFiLog.d(TAG, "latency ---> " + latency);
			
			// These are put as JSON numbers and strings of their own type, not as decimal strings
			// like the AP payload.
			Table_HistoricalDataUsage_Payload.put("uploadSpeed", uploadSpeed);
			Table_HistoricalDataUsage_Payload.put("downloadSpeed", downloadSpeed);
			Table_HistoricalDataUsage_Payload.put("roundtripLatency", latency);
			Table_HistoricalDataUsage_Payload.put("channelFrequency", channelFrequency);
			Table_HistoricalDataUsage_Payload.put("encryption", encryption);
			Table_HistoricalDataUsage_Payload.put("cellLac", lac);
			Table_HistoricalDataUsage_Payload.put("primaryCellId", primaryCellId);
			Table_HistoricalDataUsage_Payload.put("rssi", rssi);
			Table_HistoricalDataUsage_Payload.put("neighbors", neighbors);
			Table_HistoricalDataUsage_Payload.put("techType", techType);
			Table_HistoricalDataUsage_Payload.put("networkCarrierCode", networkCarrierCode);
			 SmartWiFiLog.d(TAG, "In CreateHistoricalDataUsagePayload Network Carrier Code for SSID: " + strSSID + " is (" + networkCarrierCode + ")");

			// after use, reset the location values to default
			editor.putString("latitude", Double.toString(0));
			// These location resets run for every call, even when neither block above matched. All
			// queued edits are then written together by commit().
			editor.putString("longitude", Double.toString(0));
			editor.putString("accuracy", Double.toString(-1));
			editor.putString("latLonProvider", "unknown");

			// apply changes to prefs
			editor.commit();
			
			
			// Offload value is put as a JSON number.
			Table_HistoricalDataUsage_Payload.put("wifiOffload", wifiOffload);

			// duration is in secs
			long lTotalDurationInSecs = (lEndTime - lStartTime)/1000;

			// Duration uses integer division of milliseconds: 1500 ms gives 1 s and 999 ms gives
			// 0. Zero, negative, or more than 10,000,000 s (about 115 days) is replaced by 1.
			if ((lTotalDurationInSecs <= 0)||(lTotalDurationInSecs > 10000000)) 
			{
				SmartWiFiLog.i(TAG, "WiseNITSub warn: dur <= 0");		
				lTotalDurationInSecs = 1;
			}

		// After the clamp the duration is at least 1, so this branch is always taken.
		if (lTotalDurationInSecs > 0) 
			{
				Table_HistoricalDataUsage_Payload.put("Duration", Long.toString(lTotalDurationInSecs));				
				Table_HistoricalDataUsage_Payload.put("DataUsage", strDataUsage);
				// Community settings are sent as the integer's string.
				String strCommunitySettings = Integer.toString(iCommunitySettings);
				Table_HistoricalDataUsage_Payload.put("Community_Settings", strCommunitySettings);
				
				Table_HistoricalDataUsage_Payload.put("Device_MAC_Address", wifiMacAddress);
				
				//Setting the billing date
				String strCycleEndDate = WiseHttpDataUsageHandler.getCycleEndDate();
				// BillingDate is added only when the data-usage handler has a cycle end date.
				if(strCycleEndDate != null)
				{
					Table_HistoricalDataUsage_Payload.put("BillingDate", strCycleEndDate);
				}
				
				JSONObject Table_Historical_data_usage = new JSONObject();
				Table_Historical_data_usage.put("Table_Historical_Data_Usage", Table_HistoricalDataUsage_Payload);

				JSONObject WISE = new JSONObject();
				// Result shape: {"WISE":{"Table_Historical_Data_Usage":{...}}}.
				WISE.put("WISE", Table_Historical_data_usage);
				String strHistDataUsagePayload = WISE.toString();
				SmartWiFiLog.i(TAG, "WiseNITSub hdu pld crtd");	
				SmartWiFiLog.d(TAG, "strHistDataUsagePayload :  " + strHistDataUsagePayload);	
				return (strHistDataUsagePayload);
			}
			SmartWiFiLog.i(TAG, "warn: no pld crtd");	
		}
		catch (OutOfMemoryError e) 
		{
			SmartWiFiLog.i(TAG, "warn: no pld out of memory Exception");	
			 SmartWiFiLog.e(TAG, "CreateHistoricalDataUsagePayload: " + e.getMessage(), e);
		} 
		catch (Exception e) 
		{
			SmartWiFiLog.i(TAG, "warn: no pld Exception");	
			 SmartWiFiLog.e(TAG, "CreateHistoricalDataUsagePayload: " + e.getMessage(), e);
		}
		// Null only after a caught failure.
		return(null);
	}	// CreateHistoricalDataUsagePayload

	/**
	 * Method to determine the WiFi Level. Calculation is based upon
	 * community level in scan result.
	 * @param strCommunity
	 * @param strSSID
	 * @param strCapabilities
	 * @return
	 */
	public String getWifiLevel(String strCommunity, String strSSID,
			String strCapabilities) {
		// "4" is kept when the community is non-null but is not L1, L2 or L3.
		String strWifiLevel = "4";
		if (null != strCommunity) {
			// L3 gives "3" and L2 gives "2". L1 gives "1" when the SSID contains any of the three
			// listed substrings. Otherwise it gives "4" for encrypted capabilities or "3" for open
			// ones.
			if (strCommunity.equals("L3")) {
				strWifiLevel = "3";
			} 
			else if (strCommunity.equals("L2")) {
				strWifiLevel = "2";
			}
			else if (strCommunity.equals("L1")) {
				if ((null != strSSID)
						&& (strSSID.contains("attwifi")
								|| strSSID.contains("attmetrowifi") || strSSID
								.contains("Wayport_Access"))) {
					strWifiLevel = "1";
				} 
				else if ((null != strCapabilities)
						&& (strCapabilities.length() > 0)
						&& !(strCapabilities.equals("0"))
						&& !strCapabilities.contains("OPEN")
						&& !strCapabilities.contains("Open")) {
					strWifiLevel = "4";
				} 
				else {
					strWifiLevel = "3";
				}
			}
		} 
		else {
			// With no community, only uppercase "OPEN" marks an open network; null, empty or "0"
			// capabilities also count as open and give "3".
			if ((null != strCapabilities) && (strCapabilities.length() > 0)
					&& !(strCapabilities.equals("0"))
					&& !strCapabilities.contains("OPEN")) {
				strWifiLevel = "4";
			} else {
				strWifiLevel = "3";
			}
		}
		return strWifiLevel;
	}
	
/**
 * Builds {"userEventData":{"msisdn","deviceType","osVersion","userEvents":[...]}}. Null data
 * returns null, and an empty list gives an empty events array.
 */
public String CreateUserEventDataPayload(String strMobileNumber ,ArrayList<UserEventData>data )  {
		String userEventPayload = null;
		if(data!=null){
		JSONObject Table_UserEventData = new JSONObject();
			try {
				Table_UserEventData.put("msisdn", strMobileNumber);
				Table_UserEventData.put("deviceType", Build.MODEL);
				Table_UserEventData.put("osVersion", Build.VERSION.RELEASE);
				JSONArray   userEventArray= new JSONArray();

				for(int i = 0; i<data.size(); i++){
					JSONObject userEventData = new JSONObject();
					userEventData.put("eventType", data.get(i).getUserEventType());
					// A new US-locale formatter per event; event epoch milliseconds are formatted
					// in the device's default zone, with the stored zone sent beside it.
					SimpleDateFormat sdf = new SimpleDateFormat(dateAndTimeFormatString, WiseUtility.US_LOCALE); 
					Timestamp eventTime = new Timestamp(data.get(i).getUserEventDate());
					String eventTimestamp = sdf.format(eventTime);
					userEventData.put("eventDateTime", eventTimestamp);
					userEventData.put("timezone", data.get(i).getUserEventTimeZone());
					
					// Events keep the list's order in the array.
					userEventArray.put(i, userEventData);
				}
				Table_UserEventData.put("userEvents", userEventArray);

				JSONObject Table_UserEventData_Payload = new JSONObject();
				Table_UserEventData_Payload.put("userEventData", Table_UserEventData);
				userEventPayload = Table_UserEventData_Payload.toString();

			} catch (JSONException e) {
				// A JSON error prints the stack trace and leaves the result null.
				e.printStackTrace();
			}
		}


		return userEventPayload;
	}

} // WiseNITSubmission
