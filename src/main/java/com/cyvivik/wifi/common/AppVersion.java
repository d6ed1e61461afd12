/*
 * Holds the newest and the newest critical app version codes and decides from them whether a
 * client must update, given the client's own code and terms state. Both codes default to 0 and are
 * compared with >, so any client on version 0 or above is told no update is needed until they are
 * set.
 */
package com.cyvivik.wifi.common;

import com.cyvivik.wifi.SmartWiFiLog;

public class AppVersion implements WisePojo {

	private static final String TAG = "AppVersion";
	private int latestAppVersionCode = 0;
	private int latestCriticalAppVersionCode = 0;
	
	public AppVersion( int latestAppVersionCode, int latestCriticalAppVersionCode ) {
		this.latestAppVersionCode = latestAppVersionCode;
		this.latestCriticalAppVersionCode = latestCriticalAppVersionCode;
	}
	
	public int getLatestAppVersion() {
		return latestAppVersionCode;
	}

	public int getLatestCriticalAppVersion() {
		return latestCriticalAppVersionCode;
	}

	
	public void setLatestAppVersion(int latestAppVersionCode) {
		this.latestAppVersionCode = latestAppVersionCode;
	}

	public void setLatestCriticalAppVersion(int latestCriticalAppVersionCode) {
		this.latestCriticalAppVersionCode = latestCriticalAppVersionCode;
	}
	
	@Override
	public String toString() {
		return "Application Version: [Latest: " + latestAppVersionCode + ", Critical: " + latestCriticalAppVersionCode + "]";
	}

    /**
     * A critical code above the client's forces an update whatever the terms state, while a newer
     * non-critical one forces it only while terms are not accepted. Example: latest 40, critical
     * 35, client 38 gives false with terms accepted and true without.
     */
    public boolean isUpdateNeeded( int currentClientAppVersion, boolean isTermsAccepted ) {
        boolean isUpdateNeeded;
        if ( this.latestCriticalAppVersionCode > currentClientAppVersion ) {
            isUpdateNeeded = true;
            SmartWiFiLog.d( TAG, "Application Update Needed" );
        } else if ( ! isTermsAccepted && this.latestAppVersionCode > currentClientAppVersion ) {
            isUpdateNeeded = true;
            SmartWiFiLog.d( TAG, "Application Update Needed" );
        } else {
            isUpdateNeeded = false;
            SmartWiFiLog.d( TAG, "No Application Update Needed" );
        }
        return isUpdateNeeded;
    }
}
