/*
 * Mutable holder for one cell site: its cell and secondary site IDs, an RSSI reading and a MAC
 * address, all stored without validation.
 */
package com.cyvivik.wifi.common;

public class CellSiteDetails implements WisePojo {

	private int cellId = 0; //Cell site ID
	private int secondarySiteId = 0;  //Secondary site ID
	private int rSSI = 0;   //RSSI
	/**
	 * Unlike the int fields, which default to 0, the address stays null until set.
	 */
	private String macAddress = null;
	
	public int getCellId() {
		return cellId;
	}
	
	public void setCellId(int cellID) {
		this.cellId = cellID;
	}
	
	public int getRSSI() {
		return rSSI;
	}
	
	public void setRSSI(int rSSI) {
		this.rSSI = rSSI;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getSecondarySiteId() {
		return secondarySiteId;
	}

	public void setSecondarySiteId(int secondarySiteId) {
		this.secondarySiteId = secondarySiteId;
	}
}
