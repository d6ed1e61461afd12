package com.att.imobile.speedtest.androidclient.service;

import android.location.Location;

/**
 * Data Bean which represents the entity carrying the speed test result.
 * <p>
 * This data bean is used for communication between different layers.
 */
public class SpeedTestResult {
	
	/**
	 * Values reported by getDataConnectionType(). UNKNOWN covers both no active network and
	 * network types other than wifi and mobile.
	 */
	public static final int DATA_CONNECTION_UNKNOWN = 0;
	public static final int DATA_CONNECTION_REACHABLE_VIA_WIFI = 1;
	public static final int DATA_CONNECTION_REACHABLE_VIA_CELLULAR = 2;
	public static final int DATA_CONNECTION_REACHABLE_VIA_EDGE = 3;
	public static final int DATA_CONNECTION_REACHABLE_VIA_3G = 4;
	public static final int DATA_CONNECTION_REACHABLE_VIA_HSDPA = 5;
	
	private int latencyTimeInMs=-1;
	/**
	 * Stays -1 only if never set; performTest always sets one of the constants above.
	 */
	private int dataConnectionType=-1;
	
	private double uploadBytesPerSecond=-1;
	private double downloadBytesPerSecond=-1;
	
	/**
	 * Peaks come from a long in NetworkSpeed and are stored here as double.
	 */
	private double peakUploadBytesPerSecond=-1;
	private double peakDownloadBytesPerSecond=-1;
	
	private double rawDownloadBytesPerSecond=-1;
	private double rawUploadBytesPerSecond=-1;
	/**
	 * The last GPS fix received before the test ended. It is null when GPS retrieval is off or no
	 * fix arrived.
	 */
	private Location location;
	/**
	 * The complete speed_test XML document for one run.
	 */
	private String traceLog;

	/**
	 * Provides latency time in milliseconds
	 * @return latency time in milliseconds
	 */
	public int getLatencyTimeInMs() {
		return latencyTimeInMs;
	}

	/**
	 * Sets latency time in milliseconds
	 * @param latencyTimeInMs latency time in milliseconds
	 */
	public void setLatencyTimeInMs(int latencyTimeInMs) {
		this.latencyTimeInMs = latencyTimeInMs;
	}

	/**
	 * Provides type of data connection of the 
	 * network used for the test.
	 * @return Data connection type
	 */
	public int getDataConnectionType() {
		return dataConnectionType;
	}

	/**
	 * Sets the data connection type of the network used for the test.
	 * @param dataConnectionType
	 */
	public void setDataConnectionType(int dataConnectionType) {
		this.dataConnectionType = dataConnectionType;
	}
	
	/**
	 * Provides the upload speed in bytes per second
	 * @return upload speed in bytes per second
	 */
	public double getUploadBytesPerSecond() {
		return uploadBytesPerSecond;
	}

	/**
	 * Sets the upload speed in bytes per second
	 * @param uploadBytesPerSecond upload speed in bytes per second
	 */
	public void setUploadBytesPerSecond(double uploadBytesPerSecond) {
		this.uploadBytesPerSecond = uploadBytesPerSecond;
	}

	/**
	 * Provides the download speed in bytes per second
	 * @return download speed in bytes per second
	 */
	public double getDownloadBytesPerSecond() {
		return downloadBytesPerSecond;
	}

	/**
	 * Sets the download speed in bytes per second
	 * @param downloadBytesPerSecond download speed in bytes per second
	 */
	public void setDownloadBytesPerSecond(double downloadBytesPerSecond) {
		this.downloadBytesPerSecond = downloadBytesPerSecond;
	}
	

	/**
	 * Provides the upload peak bytes per second
	 * @return upload peak in bytes per second
	 */
	public double getPeakUploadBytesPerSecond() {
		return peakUploadBytesPerSecond;
	}

	/**
	 * Sets the upload peak bytes per second
	 * @param peakUploadBytesPerSecond peak upload speed.
	 */
	public void setPeakUploadBytesPerSecond(double peakUploadBytesPerSecond) {
		this.peakUploadBytesPerSecond = peakUploadBytesPerSecond;
	}

	/**
	 * Provides the download peak bytes per second
	 * @return download peak in bytes per second
	 */
	public double getPeakDownloadBytesPerSecond() {
		return peakDownloadBytesPerSecond;
	}

	/**
	 * Sets the download peak bytes per second
	 * @param peakDownloadBytesPerSecond
	 */
	public void setPeakDownloadBytesPerSecond(double peakDownloadBytesPerSecond) {
		this.peakDownloadBytesPerSecond = peakDownloadBytesPerSecond;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getTraceLog() {
		return traceLog;
	}

	public void setTraceLog(String traceLog) {
		this.traceLog = traceLog;
	}

	public double getRawDownloadBytesPerSecond() {
		return rawDownloadBytesPerSecond;
	}

	public void setRawDownloadBytesPerSecond(double rawDownloadBytesPerSecond) {
		this.rawDownloadBytesPerSecond = rawDownloadBytesPerSecond;
	}

	public double getRawUploadBytesPerSecond() {
		return rawUploadBytesPerSecond;
	}

	public void setRawUploadBytesPerSecond(double rawUploadBytesPerSecond) {
		this.rawUploadBytesPerSecond = rawUploadBytesPerSecond;
	}
}
