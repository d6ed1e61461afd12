package com.cyvivik.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Logs into the portal of the connected attwifi hotspot (login method "1"). The stored login
 * script for the connected SSID (the click-through data's db-script hotspots) is played by
 * Autologin, whose result counts only when the test URL is reached afterwards.
 */
public class AutoLoginAttwifi {

	/**TAG used in log messages*/
	private static final String TAG = "AutoLoginAttwifi";

	public AutoLoginAttwifi() {
		super();
	}

	/**
	 * Runs on the calling thread and never throws.
	 *
	 * @param testUrl the hotspot's test URL
	 * @return true only when testUrl answers 200 or 301 after the login
	 */
	public boolean login(String testUrl) {
		boolean loggedIn = false;

		try {
			WiseApplicationClass mAppClsObj = (WiseApplicationClass) WiseApplicationClass.getAppContext();
			WifiManager wifiManager = (WifiManager) mAppClsObj.getSystemService(Context.WIFI_SERVICE);
			String ssid = mAppClsObj.getConnectedSSID();
			SmartWiFiLog.d(TAG, "login: ssid: " + ssid + ", testUrl: " + testUrl);

			// Plays the script stored for this SSID, then tests testUrl; without a script nothing is sent.
			loggedIn = new Autologin().enableAutoPlayer(wifiManager, testUrl, ssid);
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "login: " + ex.getMessage(), ex);
			loggedIn = false;
		}

		SmartWiFiLog.d(TAG, "login: loggedIn: " + loggedIn);
		return loggedIn;
	}
}
