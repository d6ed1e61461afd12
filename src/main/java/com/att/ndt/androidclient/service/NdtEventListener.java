package com.att.ndt.androidclient.service;

import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;

/**
 * Callback mechanism for NDT applications events.
 */
public interface NdtEventListener {

	/**
	 * Test run initiated.
	 */
	public void testStarted(DataConnectionType dataConnectionType);
	
	/**
	 * Test run completed.
	 */
	public void testCompleted(ThroughputTestResult result);
	
	/**
	 * Server identification string retrieved.
	 * @param serverID - server identification string
	 */
	public void receivedServerIdentification(String serverID);
	
	/**
	 * Latency computed.
	 */
	public void latencyComputed(LatencyResult latencyResult);
	
	/**
	 * Uplink throughput computed
	 */
	public void uplinkComputed(UplinkThroughput result);
	
	/**
	 * Got downlink result.
	 * @param result
	 */
	public void downlinkComputed(DownlinkThroughput result);
	
	/**
	 * Got the current uplinkSpeed for every sample.
	 * @param valueBytesPerSecond
	 */
	public void currentUplinkThroughput(int valueBytesPerSecond, boolean isPeak);
	
	/**
	 * Got the current downlinkSpeed for every sample.
	 * @param valueBytesPerSecond
	 */
	public void currentDownlinkThroughput(int valueBytesPerSecond, boolean isPeak);
	
	
	/**
	 * Time to first byte was calculated.
	 * @param milliseconds
	 */
	public void timeToFirstByteCalculated(int milliseconds);
}
