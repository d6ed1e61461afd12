package com.cyvivik.wifi.common;

/**
 * One ANDSF hotspot of the full list for a LAC. The LAC is the one the list was downloaded for;
 * the connection status holds the hotspot's load.
 */
public class AndsfHotSpotDetails implements WisePojo {

	private String macAddress = null;
	private String ssid = null;
	private int lac = 0;
	private int conStatus = 0;
	private String capabilities = null;
	private String password = null;
	private String startTime = null;
	private String endTime = null;

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getLAC() {
		return lac;
	}

	public void setLAC(int lac) {
		this.lac = lac;
	}

	public void setConStatus(int conStatus) {
		this.conStatus = conStatus;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
