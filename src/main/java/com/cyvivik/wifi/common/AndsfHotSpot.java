package com.cyvivik.wifi.common;

/**
 * One ANDSF hotspot of the base list for a LAC: only its MAC address and SSID.
 */
public class AndsfHotSpot implements WisePojo {

	private String macAddress = null;
	private String ssid = null;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
