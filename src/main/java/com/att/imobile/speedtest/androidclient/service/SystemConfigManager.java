/*
 * Reads a Java properties file from an Android raw resource and parses each known key into a typed
 * field for the rest of the client. SpeedTestServiceImpl reads the test limit, server URL and GPS
 * switch from it. Logger.init copies the debug flag, and TraceLog reads the version. Loading
 * happens only in the constructor. After that, some fields can be changed through public setters,
 * while others have private setters and stay fixed.
 */
package com.att.imobile.speedtest.androidclient.service;

import android.content.res.Resources;

import com.att.imobile.speedtest.androidclient.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System configuration manager, manages the system configurations from
 * the configuration file. Provides support for system defaults, initial configurations.
 *
 */
public class SystemConfigManager {

	/**
	 * Keys must match the names in the properties file exactly; an integer key that is missing
	 * makes Integer.parseInt(null) throw NumberFormatException out of the constructor.
	 */
	private static final String PROPERTY_NAME_DOWLOAD_TEST_DURATION_SECS = "download_test_duration_secs";
	private static final String PROPERTY_NAME_UPLOAD_TEST_DURATION_SECS = "upload_test_duration_secs";
	private static final String PROPERTY_NAME_LATENCY_CONN_TIMEOUT_SECS = "latency_connection_timeout_secs";
	private static final String PROPERTY_NAME_DEFAULT_CONN_TIMEOUT_SECS = "default_connection_timeout_secs";
	private static final String PROPERTY_NAME_UPLOAD_FILE_SIZE_BYTES = "upload_file_size_bytes";
	private static final String PROPERTY_NAME_WIFI_UPLOAD_FILE_SIZE_BYTES = "wifi_upload_file_size_bytes";
	private static final String PROPERTY_NAME_WEB_APP_URL =   "web_application_url";
	private static final String PROPERTY_NAME_MAX_TEST_DURATION_SECONDS =  "max_test_time_secs";
	private static final String PROPERTY_NAME_VERSION =  "version";
	private static final String PROPERTY_NAME_DEBUG =  "debug_mode";
	private static final String PROPERTY_NAME_UPLOAD_RESULT_FETCH_TIMEOUT_SECS =  "upload_result_fetch_timeout_secs";
	private static final String PROPERTY_NAME_RETRIEVE_GPS_LOC = "retrieve_gps_location";
	private int latencyConnectionTimeoutSecs;
	private int defaultConnectionTimeoutSecs;
	private int uploadTestDuration;
	private int downloadTestDuration;
	private int uploadFileSizeBytes;
	private int wifiUploadFileSizeBytes;
	private String webApplicationURL;
	/**
	 * Used as seconds by CancellationTimer; for example, 60 becomes a 60000 ms sleep before
	 * cancellation.
	 */
	private int maximumTestDuration;
	private String version;
	private int uploadResultFetchTimeoutSecs;
	/**
	 * Copied into the static Logger.debug by Logger.init, so later changes here do not reach
	 * Logger.
	 */
	private boolean debug;
	private boolean retrieveGpsLocation;

	/**
	 * Only IOException is caught; every read happens before the first setter, so an IOException
	 * from loading or closing leaves every field at its Java default (0, null or false).
	 */
	public SystemConfigManager(Resources res, int propertyFileResourceId)
	{	
		try{
			Properties props = new Properties();						
			InputStream in = res.openRawResource(propertyFileResourceId);
			// The finally block closes the stream whether or not load succeeds.
			try {
				props.load(in);
			} finally {
				in.close();
			}
			setDefaultConnectionTimeoutSecs(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_DEFAULT_CONN_TIMEOUT_SECS)));
			setDownloadTestDuration(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_DOWLOAD_TEST_DURATION_SECS)));
			setLatencyConnectionTimeoutSecs(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_LATENCY_CONN_TIMEOUT_SECS)));
			setUploadFileSizeBytes(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_UPLOAD_FILE_SIZE_BYTES)));
			setUploadTestDuration(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_UPLOAD_TEST_DURATION_SECS)));
			// String values are stored as read, so a missing URL or version key leaves the field
			// null; TraceLog would then write "null" as the version attribute.
			setWebApplicationURL(props.getProperty(PROPERTY_NAME_WEB_APP_URL));
			setWifiUploadFileSizeBytes(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_WIFI_UPLOAD_FILE_SIZE_BYTES)));	
			setMaximumTestDuration(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_MAX_TEST_DURATION_SECONDS)));
			setVersion(props.getProperty(PROPERTY_NAME_VERSION));
			setUploadResultFetchTimeoutSecs(Integer.parseInt(
					props.getProperty(PROPERTY_NAME_UPLOAD_RESULT_FETCH_TIMEOUT_SECS)));
			// Boolean.parseBoolean yields true only for "true" ignoring case; a missing or
			// misspelled value means false, so debug mode and GPS are off unless set explicitly.
			setDebug(Boolean.parseBoolean(
					props.getProperty(PROPERTY_NAME_DEBUG)));
			setRetrieveGpsLocation(Boolean.parseBoolean(
					props.getProperty(PROPERTY_NAME_RETRIEVE_GPS_LOC)));
		}
		catch(IOException ex)
		{
			Logger.errorMessage(this, "Error while reading properties", ex);
		}
		
	}
	public String getWebApplicationURL() {
		return webApplicationURL;
	}

	public void setWebApplicationURL(String webApplicationURL) {
		this.webApplicationURL = webApplicationURL;
	}
	
	public int getLatencyConnectionTimeoutSecs() {
		return latencyConnectionTimeoutSecs;

	}

	/**
	 * Private setters like this one are called only from the constructor, so these values are
	 * fixed once loaded.
	 */
	private void setLatencyConnectionTimeoutSecs(int latencyConnectionTimeoutSecs) {
		this.latencyConnectionTimeoutSecs = latencyConnectionTimeoutSecs;
	}
	
	public int getDefaultConnectionTimeoutSecs() {
		return defaultConnectionTimeoutSecs;
	}

	private void setDefaultConnectionTimeoutSecs(
			int defaultConnectionTimeoutSecs) {
		this.defaultConnectionTimeoutSecs = defaultConnectionTimeoutSecs;
	}

	public int getUploadTestDuration() {
		return uploadTestDuration;
	}

	private void setUploadTestDuration(int uploadTestDuration) {
		this.uploadTestDuration = uploadTestDuration;
	}

	public int getDownloadTestDuration() {
		return downloadTestDuration;
	}

	private void setDownloadTestDuration(int downloadTestDuration) {
		this.downloadTestDuration = downloadTestDuration;
	}
	
	public int getUploadFileSizeBytes() {
		return uploadFileSizeBytes;
	}

	private void setUploadFileSizeBytes(int uploadFileSizeBytes) {
		this.uploadFileSizeBytes = uploadFileSizeBytes;
	}
	
	public int getWifiUploadFileSizeBytes() {
		return wifiUploadFileSizeBytes;
	}

	private void setWifiUploadFileSizeBytes(int wifiUploadFileSizeBytes) {
		this.wifiUploadFileSizeBytes = wifiUploadFileSizeBytes;
	}
	
	public int getMaximumTestDuration() {
		return maximumTestDuration;
	}

	private void setMaximumTestDuration(int maximumTestDuration) {
		this.maximumTestDuration = maximumTestDuration;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public int getUploadResultFetchTimeoutSecs() {
		return uploadResultFetchTimeoutSecs;
	}

	public void setUploadResultFetchTimeoutSecs(int uploadResultFetchTimeoutSecs) {
		this.uploadResultFetchTimeoutSecs = uploadResultFetchTimeoutSecs;
	}
	public boolean isDebug() {
		return debug;
	}
	/**
	 * Changing this after Logger.init has no effect on logging, because Logger keeps its own copy.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean isRetrieveGpsLocation() {
		return retrieveGpsLocation;
	}
	/**
	 * SpeedTestServiceImpl reads this both when registering for GPS updates and in deInit when
	 * removing them, so both reads need to see the same value for the registration to be dropped.
	 */
	public void setRetrieveGpsLocation(boolean retrieveGpsLocation) {
		this.retrieveGpsLocation = retrieveGpsLocation;
	}
	
}
