/*
 * Holds an SSID and MAC address pair as a WisePojo; both MAC accessor pairs read and write the
 * same field.
 */
package com.cyvivik.wifi.common;

public class WiseDoNotConnectInfo implements WisePojo {
	/**
	 * Package-private, so code in this package can set SSID directly as well as through setSSID.
	 */
	String SSID = null;
	private String MAC_Address = null;

	public String getSSID() {
		return this.SSID;
	}

	public void setSSID(String strSSID) {
		this.SSID = strSSID;
	}

	public String getMacAddress() {
		return this.MAC_Address;
	}

	public void setMacAddress(String strMacAddress) {
		this.MAC_Address = strMacAddress;
	}
	public void setMAC_Address(String mAC_Address) {
		MAC_Address = mAC_Address;
	}
	public String getMAC_Address() {
		return MAC_Address;
	}
}
