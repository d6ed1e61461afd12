/*
 * Listener whose every callback ignores its arguments and does nothing, usable wherever an
 * NdtEventListener is required but nobody needs the events.
 */
package com.att.ndt.androidclient.service;

import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;

/**
 * Empty implementation for NDT event listener.
 * 
 */
public class NdtEventListenerNilImpl implements NdtEventListener {

	/**
	 * Public, so callers may create their own instances, though getInstance returns a shared one.
	 */
	public NdtEventListenerNilImpl() {
		
	}
	
	//Shared instance, so callers don't need their own stubs.
	private static NdtEventListenerNilImpl instance = new NdtEventListenerNilImpl();
	
	/**
	 * The class has no fields, so this single instance can be handed to any number of callers or
	 * threads at once.
	 */
	public static NdtEventListenerNilImpl getInstance() {
		return instance;
	}
	
	@Override
	public void testStarted(DataConnectionType dataConnectionType) {

	}

	@Override
	public void testCompleted(ThroughputTestResult result) {

	}

	@Override
	public void receivedServerIdentification(String serverID) {

	}

	@Override
	public void latencyComputed(LatencyResult latencyResult) {

	}

	@Override
	public void uplinkComputed(UplinkThroughput result) {

	}

	@Override
	public void downlinkComputed(DownlinkThroughput result) {

	}

	@Override
	public void currentUplinkThroughput(int valueBytesPerSecond, boolean isPeak) {

	}


	@Override
	public void currentDownlinkThroughput(int valueBytesPerSecond, boolean isPeak) {

	}

	@Override
	public void timeToFirstByteCalculated(int milliseconds) {

	}

}
