package com.att.imobile.speedtest.androidclient.service;

/**
 * Network communication manager interface which controls the actual
 * tests which sends and receives data from / to the server. It controls
 * the flow  of the test.
 *
 */
public interface INetworkCommunicationManager {

	/**
	 * Measures the Latency to the server in milliseconds
	 * @return mean latency in milliseconds
	 */
	int getLatencyInMilliSeconds() throws SystemCancellationException;
	
	/**
	 * Provides the download speed of the client under test.
	 * @return the downloadbandwidth
	 */
	NetworkSpeed getDownloadSpeed() throws SystemCancellationException;
	
	/**
	 * Performs upload sampling to aid in upload testing
	 * @param deviceId unique id of the device
	 * @param isWifiNetwork whether the active network is wifi
	 */
	void performUploadSampling(String deviceId,boolean isWifiNetwork) throws SystemCancellationException;

	/**
	 * Provides the upload speed of the client under test.
	 * @param deviceId unique id of the device
	 * @return the uploadbandwidth
	 */
	NetworkSpeed getUploadSpeed(String deviceId) throws SystemCancellationException;

	/**
	 * Sets the current log for adding the logs on
	 * network events. 
	 * @param traceLog
	 */
	void setCurrentTraceLog(TraceLog traceLog);
	
	/**
	 * Provides the test cancellation for network manager.
	 * it is used asynchronously for the cancelling the test.
	 */
	void cancelTest();
}
