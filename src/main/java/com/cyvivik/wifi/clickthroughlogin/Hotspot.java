package com.cyvivik.wifi.clickthroughlogin;

import java.util.List;

/**
 * Click-through login details of one hotspot and its captured pages. Gson writes the field names
 * as JSON keys, and ssid and macAddress are read back by those names.
 */
public class Hotspot {

	private String status;
	private String ssid;
	private String macAddress;
	private String appVersion;
	private String deviceType;
	private int cellLac;
	private int cellId;
	private double latitude;
	private double longitude;
	private double accuracy;
	private List<Page> pages;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setCellLac(int cellLac) {
		this.cellLac = cellLac;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}
}
