/*
 * Carries one fingerprint record between layers: plain fields read and written through getters and
 * setters, plus a cell list that addCellSiteDetails grows by one CellSiteDetails per call. No
 * setter checks or converts its value, and no method reads one field to set another, so callers
 * may fill the fields in any order.
 */
package com.cyvivik.wifi.common;

import java.util.ArrayList;
import java.util.List;

/**
 * RF fingerprint of one hotspot: the hotspot, where it was seen, its speed results and the cells
 * seen with it. The cell list stays null until the first cell is added.
 */
public class WiseRFingerPrint implements WisePojo {

	private String bssid = null;
	private String ssid = null;
	private String securityType = null;
	private String password = null;
	private String community = null;
	private String provider = null;
	/**
	 * Numeric fields start at 0 and have no separate unset flag, so a stored 0, such as a latitude
	 * of 0.0, reads the same as a value that was never set.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private double accuracy = 0;
	private double uploadSpeed = 0;
	private double downloadSpeed = 0;
	private int rating = 0;
	private int lac = 0;
	private int matchCount = 0;
	private int rssiMatch = 0;
	private int latency = 0;
	private long phoneNumber = 0;
	private List<CellSiteDetails> cellDetails = null;

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getUploadSpeed() {
		return uploadSpeed;
	}

	public void setUploadSpeed(double uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	public double getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(double downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

	public int getRssiMatch() {
		return rssiMatch;
	}

	public void setRssiMatch(int rssiMatch) {
		this.rssiMatch = rssiMatch;
	}

	public int getLatency() {
		return latency;
	}

	public void setLatency(int latency) {
		this.latency = latency;
	}

	public long getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(long phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Null until addCellSiteDetails is first called; entries keep the order they were added in.
	 */
	public List<CellSiteDetails> getCellDetails() {
		// The list itself is returned, not a copy, so a caller that adds to it or clears it
		// changes this fingerprint.
		return cellDetails;
	}

	/**
	 * Each call appends a new entry even when the same cellId was added before; for example,
	 * adding (101, -70) and then (101, -65) leaves two entries for cell 101.
	 */
	public void addCellSiteDetails(int cellId, int rssi) {
		// Once the list exists it is reused, so later calls only append to it.
		if (cellDetails == null) {
			cellDetails = new ArrayList<CellSiteDetails>();
		}
		// A fresh CellSiteDetails is made on each call, so no two entries share an object.
		CellSiteDetails details = new CellSiteDetails();
		details.setCellId(cellId);
		details.setRSSI(rssi);
		cellDetails.add(details);
	}
}
