package com.cyvivik.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logs into the portal of the connected attwifi hotspot (login method "1"). The stored login
 * script for the connected SSID (the click-through data's db-script hotspots) is played by
 * Autologin, and the login counts only when the test URL is reached afterwards.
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
	 * @return true only when testUrl answers 200 or 301 from its own host after the login
	 */
	public boolean login(String testUrl) {
		boolean loggedIn = false;

		try {
			WiseApplicationClass mAppClsObj = (WiseApplicationClass) WiseApplicationClass.getAppContext();
			WifiManager wifiManager = (WifiManager) mAppClsObj.getSystemService(Context.WIFI_SERVICE);
			String ssid = mAppClsObj.getConnectedSSID();
			SmartWiFiLog.d(TAG, "login: ssid: " + ssid + ", testUrl: " + testUrl);

			// Plays the script stored for this SSID; without one nothing is sent.
			boolean scriptResult = new Autologin().enableAutoPlayer(wifiManager, testUrl, ssid);
			SmartWiFiLog.d(TAG, "login: script result: " + scriptResult);

			loggedIn = isTestUrlReached(testUrl);
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "login: " + ex.getMessage(), ex);
			loggedIn = false;
		}

		SmartWiFiLog.d(TAG, "login: loggedIn: " + loggedIn);
		return loggedIn;
	}

	/**
	 * GETs the test URL, following redirects, and passes on 200 or 301 when the final host still
	 * matches the test URL's host (as WisePingTest judges it); a portal redirect fails it.
	 */
	private boolean isTestUrlReached(String testUrl) {
		HttpURLConnection conn = null;
		boolean result = false;

		try {
			URL pingUrl = new URL(testUrl);
			conn = (HttpURLConnection) pingUrl.openConnection();
			// The siblings turn redirects off process-wide; this request follows them so that a
			// redirect to the portal shows as another host.
			conn.setInstanceFollowRedirects(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
				String finalHost = conn.getURL().getHost();
				result = pingUrl.getHost().contains(finalHost) || finalHost.contains(pingUrl.getHost());
			}
		} catch (Exception ex) {
			SmartWiFiLog.e(TAG, "isTestUrlReached: " + ex.getMessage(), ex);
			result = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}
}
