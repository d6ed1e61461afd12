package com.att.ndt.androidclient.service;

import android.content.res.Resources;

import com.att.ndt.androidclient.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * 
 * 
 * Class provides system wide configuration .
 * 
 * 
 */
public class SystemConfigManager {
	/**
	 * These constants are the exact keys looked up in the properties resource. Renaming one here
	 * without changing the resource makes that setting unreadable.
	 */
	private static final String PROPERTY_NAME_DOWLOAD_TEST_DURATION_SECS = "downlink_test_duration_secs";
	private static final String PROPERTY_NAME_UPLOAD_TEST_DURATION_SECS = "uplink_test_duration_secs";

	private static final String PROPERTY_NAME_UPLOAD_TEST_DURATION_LTE_WIFI_SECS = "uplink_test_duration_lte_wifi_secs";
	private static final String PROPERTY_NAME_DOWNLOAD_TEST_DURATION_LTE_WIFI_SECS = "downlink_test_duration_lte_wifi_secs";

	private static final String PROPERTY_NAME_UPLOAD_RESULT_FETCH_TIMEOUT_SECS = "uplink_result_fetch_timeout_secs";
	private static final String PROPERTY_NAME_DEFAULT_CONN_TIMEOUT_SECS = "default_connection_timeout_secs";
	private static final String PROPERTY_NAME_LATENCY_CONN_TIMEOUT_SECS = "latency_connection_timeout_secs";
	/**
	 * The key in the resource is uplink_init_packet_size, not a name derived from this constant or
	 * its field.
	 */
	private static final String PROPERTY_NAME_UPLINK_FILE_SIZE_BYTES = "uplink_init_packet_size";
	private static final String PROPERTY_NAME_WEB_APP_URL = "web_application_url";
	private static final String PROPERTY_NAME_MAX_TEST_DURATION_SECONDS = "max_test_time_secs";
	private static final String PROPERTY_NAME_VERSION = "version";
	private static final String PROPERTY_NAME_UPLINK_FETCH_RETRY_COUNT = "uplink_fetch_retry_attempt";

	private static final String PROPERTY_NAME_DEBUG = "debug_mode";
	private static final String PROPERTY_NAME_RETRIEVE_GPS_LOC = "retrieve_gps_location";
	private static final String PROPERTY_NAME_XML_TRACE_LOG_ENABLED = "xml_trace_generation";	
	private static final String PROPERTY_NAME_RETRIEVE_SERVER_ID = "retrieve_server_id";	
	private static final String PROPERTY_NAME_GENERATE_RESULT_CSV = "generate_result_csv";
	private static final String PROPERTY_NAME_LOOP = "loop";
	private static final String PROPERTY_NAME_CONFIRM_DCH = "confirm_dch_mode";
	private static final String PROPERTY_NAME_YOUTUBE_TEST_URL = "youtube_test_url";
	private static final String PROPERTY_NAME_YOUTUBE_VIDEO_URL_EXTRACTION = "youtube_embedded_video_url_extraction";
	private static final String PROPERTY_NAME_FACEBOOK_APP_USER_TOKEN = "facebook_app_user_token";
	private static final String PROPERTY_NAME_ICMP_LATENCY_TEST_ENABLED = "test_icmp_latency";
	private static final String PROPERTY_NAME_DOWNLINK_TEST_MAX_BYTES = "downlink_test_max_bytes";
    private static final String PROPERTY_NAME_UPLINK_TEST_MAX_BYTES = "uplink_test_max_bytes";

	/**
	 * Url of the web application.
	 */

	private String webApplicationURL = null;

	/**
	 * Connection time out for the latency test connection.
	 */
	private int latencyConnectionTimeoutSecs;

	/**
	 * Read from default_connection_timeout_secs, in seconds.
	 */
	private int defaultConnectionTimeoutSecs;

	/**
	 * Duration of uplink test(secs).
	 */
	private int uplinkTestDuration;
	/**
	 * Duration of downlink test(secs).
	 */
	private int downlinkTestDuration;
	/**
	 * Initial file size of the uploaded file.
	 */
	private int uplinkInitPacketBytes;
	/**
	 * Maximum duration for which the test is allowed to executed.
	 */
	private int maximumTestDuration;

	/**
	 * version of the device app.
	 */
	private String version = null;

	/**
	 * Period of time for which client waits for the result from server for
	 * uplink test.
	 */
	private int uplinkResultFetchTimeoutSecs;

	/**
	 * Flag indicating if debug mode is enabled.
	 */
	private boolean debug = false;

	/**
	 * Flag indicating if the GPS or Maps feature is enabled.
	 */
	private boolean retrieveGpsLocation = false;

	/**
	 * Flag indicating if trace logging is enabled.
	 */
	private boolean generateTraceLog = false;
	
	/**
	 * Flag indicating if retrieving server ID is enabled.
	 */
	private boolean retrieveServerId = false;	

	/**
	 * The number of times uplink result fetch has to be retried
	 */
	private int uplinkResultFetchRetryCount;

	/**
	 * Flag indicating if generation of tests results to csv file is enabled.
	 */
	private boolean generateResultCsv = false;

	/**
	 * Number of times the test has to been looped
	 */
	private int loopCount;

	/**
	 * DCH confirmation mode.
	 */
	private boolean confirmDchMode;

	/**
	 * Duration for LTE and WiFi
	 */
	private int downlinkTestDurationLteWifi;

	/**
	 * Uplink counterpart of downlinkTestDurationLteWifi, in seconds.
	 */
	private int uplinkTestDurationLteWifi;

	private String youTubeTestURL = null;

	private boolean youTubeVideoUrlExtraction;

	/**
	 * This field, the ICMP flag and both max byte limits have public setters, so they can change
	 * after construction. All other settings stay as loaded.
	 */
	private String facebookAppUserToken = null;

	/**
	 * Off unless the resource sets test_icmp_latency to true.
	 */
	private boolean testIcmpLatency;

	/**
	 * Max bytes for throughput tests.
	 */
    private int downlinkTestMaxBytes;
    private int uplinkTestMaxBytes;

	/**
	 * Loads every setting once from the raw resource resId, in Java properties format. Integer
	 * keys read with no default are required: if one is absent or not a whole number,
	 * Integer.parseInt throws NumberFormatException. The IOException handler does not catch that,
	 * so construction fails. Only an IOException from reading the resource is caught and logged,
	 * and then the instance is still returned with every field at its Java default of 0, null or
	 * false.
	 */
	public SystemConfigManager(Resources appResources, int resId) {
		try {
			Properties defaultProps = new Properties();
			InputStream in = appResources.openRawResource(resId);
			try {
				defaultProps.load(in);
			} finally {
				in.close();
			}

			this.setDefaultConnectionTimeoutSecs(Integer.parseInt(defaultProps
					.getProperty(PROPERTY_NAME_DEFAULT_CONN_TIMEOUT_SECS)));
			this.setDownlinkTestDuration(Integer.parseInt(defaultProps
					.getProperty(PROPERTY_NAME_DOWLOAD_TEST_DURATION_SECS)));
			this.setLatencyConnectionTimeoutSecs(Integer.parseInt(defaultProps
					.getProperty(PROPERTY_NAME_LATENCY_CONN_TIMEOUT_SECS)));
			this.setUplinkInitPacketBytes(Integer
					.parseInt(defaultProps
							.getProperty(PROPERTY_NAME_UPLINK_FILE_SIZE_BYTES)));
			this.setUplinkTestDuration(Integer.parseInt(defaultProps
					.getProperty(PROPERTY_NAME_UPLOAD_TEST_DURATION_SECS)));

			// String settings are stored exactly as read, so a missing key leaves the field null.
			this.setWebApplicationURL(defaultProps
					.getProperty(PROPERTY_NAME_WEB_APP_URL));

			this.setMaximumTestDuration(Integer.parseInt(defaultProps
					.getProperty(PROPERTY_NAME_MAX_TEST_DURATION_SECONDS)));
			this.setVersion(defaultProps.getProperty(PROPERTY_NAME_VERSION));
			this.setUplinkResultFetchTimeoutSecs(Integer
					.parseInt(defaultProps
							.getProperty(PROPERTY_NAME_UPLOAD_RESULT_FETCH_TIMEOUT_SECS)));
			// Boolean.parseBoolean is true only for "true" in any letter case. A value such as
			// "yes" or "1" reads as false, the same as an absent key.
			this.setDebug(Boolean.parseBoolean(defaultProps.getProperty(
					PROPERTY_NAME_DEBUG, "false")));
			this.setRetrieveGpsLocation(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_RETRIEVE_GPS_LOC, "false")));
			this.setGenerateTraceLog(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_XML_TRACE_LOG_ENABLED, "false")));
			this.setRetrieveServerId(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_RETRIEVE_SERVER_ID, "false")));			
			this.setUplinkResultFetchRetryCount(Integer
					.parseInt(defaultProps
							.getProperty(PROPERTY_NAME_UPLINK_FETCH_RETRY_COUNT)));
			this.setGenerateResultCsv(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_GENERATE_RESULT_CSV, "false")));
			// loop is the only integer key with a default: an absent key means a single run (1). A
			// present but non-numeric value still throws.
			this.setLoopCount(Integer.parseInt(defaultProps.getProperty(
					PROPERTY_NAME_LOOP, "1")));
			this.setConfirmDchMode(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_CONFIRM_DCH, "false")));
			this.setUplinkTestDurationLteWifi(Integer
					.parseInt(defaultProps
							.getProperty(PROPERTY_NAME_UPLOAD_TEST_DURATION_LTE_WIFI_SECS)));
			this.setDownlinkTestDurationLteWifi(Integer
					.parseInt(defaultProps
							.getProperty(PROPERTY_NAME_DOWNLOAD_TEST_DURATION_LTE_WIFI_SECS)));
			this.setYouTubeTestURL(defaultProps.getProperty(PROPERTY_NAME_YOUTUBE_TEST_URL));

			// Unlike the other flags, video URL extraction is on when the key is absent. If
			// reading the resource fails, though, the field stays false.
			this.setYouTubeVideoUrlExtraction(Boolean.parseBoolean(defaultProps
					.getProperty(PROPERTY_NAME_YOUTUBE_VIDEO_URL_EXTRACTION,"true")));

			this.setFacebookAppUserToken(defaultProps.getProperty(PROPERTY_NAME_FACEBOOK_APP_USER_TOKEN));
			this.setTestIcmpLatency(Boolean.parseBoolean(defaultProps.getProperty(PROPERTY_NAME_ICMP_LATENCY_TEST_ENABLED,"false")));
			
			// The max byte limits are optional, and an absent key gives 0. A present value must
			// parse as an int, so the largest accepted limit is 2147483647 bytes, about 2 GiB.
			this.setDownlinkTestMaxBytes(defaultProps.getProperty(PROPERTY_NAME_DOWNLINK_TEST_MAX_BYTES) == null ? 0 : 
			    Integer.parseInt(defaultProps.getProperty(PROPERTY_NAME_DOWNLINK_TEST_MAX_BYTES)));
			this.setUplinkTestMaxBytes(defaultProps.getProperty(PROPERTY_NAME_UPLINK_TEST_MAX_BYTES) == null ? 0 : 
			    Integer.parseInt(defaultProps.getProperty(PROPERTY_NAME_UPLINK_TEST_MAX_BYTES)));
		} catch (IOException ex) {
			Logger.errorMessage(this, "Error while reading properties", ex);
		}

	}

	public String getWebApplicationURL() {
		return webApplicationURL;
	}

	private void setWebApplicationURL(String webApplicationURL) {
		this.webApplicationURL = webApplicationURL;
	}

	/**
	 * @return the latencyConnectionTimeoutSecs
	 */
	public int getLatencyConnectionTimeoutSecs() {
		return latencyConnectionTimeoutSecs;
	}

	/**
	 * @param latencyConnectionTimeoutSecs
	 *            the latencyConnectionTimeoutSecs to set
	 */
	private void setLatencyConnectionTimeoutSecs(
			int latencyConnectionTimeoutSecs) {
		this.latencyConnectionTimeoutSecs = latencyConnectionTimeoutSecs;
	}

	/**
	 * @return the defaultConnectionTimeoutSecs
	 */
	public int getDefaultConnectionTimeoutSecs() {
		return defaultConnectionTimeoutSecs;
	}

	/**
	 * @param defaultConnectionTimeoutSecs
	 *            the defaultConnectionTimeoutSecs to set
	 */
	private void setDefaultConnectionTimeoutSecs(
			int defaultConnectionTimeoutSecs) {
		this.defaultConnectionTimeoutSecs = defaultConnectionTimeoutSecs;
	}

	/**
	 * @return the uplinkTestDuration
	 */
	public int getUplinkTestDuration() {
		return uplinkTestDuration;
	}

	/**
	 * @param uplinkTestDuration
	 *            the uplinkTestDuration to set
	 */
	private void setUplinkTestDuration(int uplinkTestDuration) {
		this.uplinkTestDuration = uplinkTestDuration;
	}

	/**
	 * @return the downlinkTestDuration
	 */
	public int getDownlinkTestDuration() {
		return downlinkTestDuration;
	}

	/**
	 * @param downlinkTestDuration
	 *            the downlinkTestDuration to set
	 */
	private void setDownlinkTestDuration(int downlinkTestDuration) {
		this.downlinkTestDuration = downlinkTestDuration;
	}

	/**
	 * @return the uplinkInitPacketBytes
	 */
	public int getUplinkInitPacketBytes() {
		return uplinkInitPacketBytes;
	}

	/**
	 * @param uplinkFileSizeBytes
	 *            the uplinkFileSizeBytes to set
	 */
	private void setUplinkInitPacketBytes(int uplinkFileSizeBytes) {
		this.uplinkInitPacketBytes = uplinkFileSizeBytes;
	}

	/**
	 * @return the maximumTestDuration
	 */
	public int getMaximumTestDuration() {
		return maximumTestDuration;
	}

	/**
	 * @param maximumTestDuration
	 *            the maximumTestDuration to set
	 */
	private void setMaximumTestDuration(int maximumTestDuration) {
		this.maximumTestDuration = maximumTestDuration;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	private void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the uplinkResultFetchTimeoutSecs
	 */
	public int getUplinkResultFetchTimeoutSecs() {
		return uplinkResultFetchTimeoutSecs;
	}

	/**
	 * @param uplinkResultFetchTimeoutSecs
	 *            the uplinkResultFetchTimeoutSecs to set
	 */
	private void setUplinkResultFetchTimeoutSecs(
			int uplinkResultFetchTimeoutSecs) {
		this.uplinkResultFetchTimeoutSecs = uplinkResultFetchTimeoutSecs;
	}

	/**
	 * @return the debug
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	private void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * @return the retrieveGpsLocation
	 */
	public boolean isRetrieveGpsLocation() {
		return retrieveGpsLocation;
	}

	/**
	 * @param retrieveGpsLocation
	 *            the retrieveGpsLocation to set
	 */
	private void setRetrieveGpsLocation(boolean retrieveGpsLocation) {
		this.retrieveGpsLocation = retrieveGpsLocation;
	}

	/**
	 * @return the generateTraceLog
	 */
	public boolean isGenerateTraceLog() {
		return generateTraceLog;
	}

	/**
	 * @param generateTraceLog
	 *            the generateTraceLog to set
	 */
	private void setGenerateTraceLog(boolean generateTraceLog) {
		this.generateTraceLog = generateTraceLog;
	}
	
	/**
	 * @return the retrieveServerId
	 */
	public boolean isRetrieveServerId() {
		return retrieveServerId;
	}

	/**
	 * @param retrieveServerId
	 *            the retrieveServerId to set
	 */
	private void setRetrieveServerId(boolean retrieveServerId) {
		this.retrieveServerId = retrieveServerId;
	}

	/**
	 * @return the uplinkResultFetchRetryCount
	 */
	public int getUplinkResultFetchRetryCount() {
		return uplinkResultFetchRetryCount;
	}

	/**
	 * @param uplinkResultFetchRetryCount
	 *            the uplinkResultFetchRetryCount to set
	 */
	private void setUplinkResultFetchRetryCount(int uplinkResultFetchRetryCount) {
		this.uplinkResultFetchRetryCount = uplinkResultFetchRetryCount;
	}

	/**
	 * @return the generateResultCsv
	 */
	public boolean isGenerateResultCsv() {
		return generateResultCsv;
	}

	/**
	 * @param generateResultCsv  the generateResultCsv to set
	 */
	private void setGenerateResultCsv(boolean generateResultCsv) {
		this.generateResultCsv = generateResultCsv;
	}

	/**
	 * @return the loopCount
	 */
	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * @param loopCount  the loopCount to set
	 */
	private void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	/**
	 * @return the confirmDchMode
	 */
	public boolean isConfirmDchMode() {
		return confirmDchMode;
	}

	/**
	 * @param confirmDchMode the confirmDchMode to set
	 */
	private void setConfirmDchMode(boolean confirmDchMode) {
		this.confirmDchMode = confirmDchMode;
	}

	/**
	 * @return the downlinkTestDurationLteWifi
	 */
	public int getDownlinkTestDurationLteWifi() {
		return downlinkTestDurationLteWifi;
	}

	/**
	 * @param downlinkTestDurationLteWifi the downlinkTestDurationLteWifi to set
	 */
	private void setDownlinkTestDurationLteWifi(int downlinkTestDurationLteWifi) {
		this.downlinkTestDurationLteWifi = downlinkTestDurationLteWifi;
	}

	/**
	 * @return the uplinkTestDurationLteWifi
	 */
	public int getUplinkTestDurationLteWifi() {
		return uplinkTestDurationLteWifi;
	}

	/**
	 * @param uplinkTestDurationLteWifi the uplinkTestDurationLteWifi to set
	 */
	private void setUplinkTestDurationLteWifi(int uplinkTestDurationLteWifi) {
		this.uplinkTestDurationLteWifi = uplinkTestDurationLteWifi;
	}

	/**
	 * @return youTubeTestURL
	 */
	public String getYouTubeTestURL() {
		return youTubeTestURL;
	}

	/**
	 * @param youTubeTestURL
	 */
	private void setYouTubeTestURL(String youTubeTestURL) {
		this.youTubeTestURL = youTubeTestURL;
	}

	/**
	 * @return youTubeVideoUrlExtraction
	 */
	public boolean isYouTubeVideoUrlExtraction() {
		return youTubeVideoUrlExtraction;
	}

	/**
	 * @param youTubeVideoUrlExtraction
	 */
	private void setYouTubeVideoUrlExtraction(boolean youTubeVideoUrlExtraction) {
		this.youTubeVideoUrlExtraction = youTubeVideoUrlExtraction;
	}

	/**
	 * @return the Facebook App User Token
	 */
	public String getFacebookAppUserToken() {
		return facebookAppUserToken;
	}

	/**
	 * @param facebookAppUserToken
	 *            the Facebook App User Token to set
	 */
	public void setFacebookAppUserToken(String facebookAppUserToken) {
		this.facebookAppUserToken = facebookAppUserToken;
	}

	/**
     * @return  the uplinkTestMaxBytes
     */
    public int getUplinkTestMaxBytes() {
        return uplinkTestMaxBytes;
    }
    
    /**
    * @param  uplinkTestMaxBytes to be set
    */
    public void setUplinkTestMaxBytes(int uplinkTestMaxBytes) {
        this.uplinkTestMaxBytes = uplinkTestMaxBytes;
    }
    
    /**
    * @return the downlinkTestMaxBytes
    */
    public int getDownlinkTestMaxBytes() {
        return downlinkTestMaxBytes;
    }
    
    /**
    * @param  downlinkTestMaxBytes to be set
    */
    public void setDownlinkTestMaxBytes(int downlinkTestMaxBytes) {
        this.downlinkTestMaxBytes = downlinkTestMaxBytes;
    }

	/**
	 * @return the status of the ICMP latency test on/off flag
	 */
	public boolean isTestIcmpLatency() {
		return testIcmpLatency;
	}

	/**
	 * @param testIcmpLatency the status of the ICMP latency test on/off flag
	 */
	public void setTestIcmpLatency(boolean testIcmpLatency) {
		this.testIcmpLatency = testIcmpLatency;
	}
}
