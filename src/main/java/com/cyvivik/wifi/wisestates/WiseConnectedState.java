package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.WiseUtility;

/***
 * In this state the phone is connected to WiFi and this state deals with notify
 * a user that they are connected.
 * 
 */
public class WiseConnectedState implements WiseWiFiService.State 
{

	/**
	 * Log tag
	 */
	private final static String TAG = "WiseConnectedState";

	/**
	 * Application class instance
	 */
	private WiseApplicationClass mAppClsObj = null;

	private WiseContentManager contentManager = new WiseContentManager();

	/**
	 * Starts a scan, records data usage and shows the connected notification, then moves to the
	 * ping test. If Wi-Fi is not connected, it goes back to start.
	 */
	@Override
	public void execute(WiseWiFiService wrapper) 
	{
		SmartWiFiLog.d(TAG, "WiseConnectedState");

		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		contentManager.init(mAppClsObj.getApplicationContext());

		wrapper.startScan();

		// In battery saver mode, a MySpots L1/L2 connection clears the MySpots and retry flags and
		// sets click-through.
		if (mAppClsObj.isBetterySaverMode() && mAppClsObj.isMySpotsConnection()
				&& (mAppClsObj.getAList().get(0).Community.equals("L1") || mAppClsObj
						.getAList().get(0).Community.equals("L2"))) {
			mAppClsObj.setMySpotsConnection(false);
			mAppClsObj.setConnectRetry(false);
			mAppClsObj.setClickThrough(true);
		}

		wrapper.setWifiConIfo();
		wrapper.updateEngineeringUI();
		/***
		 * Record array of data usage data based on the duration set in
		 * parameter info.
		 */
        DataUsageRecorder.printLogInfo("in WiseConnectedState, calling recordDataUsageAsNeeded ");
		wrapper.recordDataUsageAsNeeded();

		if (wrapper.getWifiState())
		{
			wrapper.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);

			// GPS and network location listening starts only when a GPS object exists.
			if (WiseWiFiService.getGps()!=null)
			{
				if (wrapper.getWifiState())
				{
					LocationServices.startListeningOnGpsAndNetworkProvider();
				}
			}
			// WifiInfo.getSSID wraps UTF-8 names in double quotes; they are removed so comparisons
			// use the plain SSID.
			String conSsid = WiseUtility.RemoveQuotes(wrapper.getWifiManager()
					.getConnectionInfo().getSSID());
			String conBssid = wrapper.getWifiManager().getConnectionInfo()
					.getBSSID();
			String capability = wrapper.getConnectedcapabilityInfo(conBssid);
			wrapper.setStatus("Connected to : " + conSsid);

			// Connection level 0 suppresses every notification, but the ping test still follows.
			if (contentManager.getConnectionLevel() != 0) 
			{
				// The banner is shown when the SSID being connected matches the stored connected
				// SSID.
				if (mAppClsObj.getParamInfo().getConnectionBannerNotification()
						&& mAppClsObj.getConnectedSSID() != null
						&& mAppClsObj.getConnectingSSID() != null
						&& mAppClsObj.getConnectingSSID().equals(
								mAppClsObj.getConnectedSSID())) 
				{

					wrapper.displayAppNotification(NotificationType.CONNECTED,
							conSsid);
				} 
				else 
				{
					// An open, trusted or auto-login hotspot is notified and recorded as the
					// connected SSID.
					if ((wrapper.isHSOpen(capability))
							&& ((wrapper.isOHsTrustedKeyWordMatchFound(conSsid)
									|| wrapper.isPublicTrustedHSKeyWordMatchFound(conSsid) || ClickThroughDataUtility
									.getAllAutoLoginSsids().contains(conSsid)))) 
					{

						wrapper.displayAppNotification(NotificationType.CONNECTED,
								conSsid);
						mAppClsObj.setConnectedSSID(conSsid);
					} 
					else 
					{
						/***
						 * if you are connected to ATT Wifi HS then update
						 * the ssid as connected SSID and also notify that
						 * you are connected to att wifi HS
						 */
						if (wrapper.isAttWifiHS(conSsid)) 
						{
							// The check above uses the current SSID, conSsid. The
							// notification receives the SSID without quotes.
							mAppClsObj.setConnectedSSID(conSsid);
							wrapper.displayAppNotification(
									NotificationType.CONNECTED,
									conSsid);
						}
					}
				}
			}
			wrapper.setPrevState(WiseConnectedState.class);
			wrapper.setState(new WiseWaitForPingTestState());
		} 
		else 
		{
			wrapper.setPrevState(WiseConnectedState.class);
			wrapper.setState(new WiseStartState());
		}
		wrapper.StartWiseMainLoop();
	}
}
