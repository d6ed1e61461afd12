package com.att.ndt.androidclient.service;

import android.content.Context;

import com.att.ndt.androidclient.service.downlink.DownlinkThroughputTesterImpl;
import com.att.ndt.androidclient.service.downlink.IDownlinkThroughputTester;
import com.att.ndt.androidclient.service.latency.HttpLatencyTesterImpl;
import com.att.ndt.androidclient.service.latency.ILatencyTester;
import com.att.ndt.androidclient.service.latency.IcmpLatencyTesterImpl;
import com.att.ndt.androidclient.service.latency.LatencyType;
import com.att.ndt.androidclient.service.uplink.IUplinkThroughputTester;
import com.att.ndt.androidclient.service.uplink.UplinkThroughputTesterImpl;

/**
 * Factory class for creating various services of the the application.
 */
public class NdtServiceFactory {
	
	public NdtServiceFactory() {
	}
	
	/**
	 * Created when the class loads, so getInstance() never returns null.
	 */
	private static NdtServiceFactory factory;
	static {
		factory = new NdtServiceFactory();
	}
	
	/**
	 * Returns the shared factory instance.
	 */
	public static NdtServiceFactory getInstance() {
		return factory;
	}
	

	/**
	 * Creates the NDT service configured from the given properties file resource.
	 */
	public INdtService createNdtService(Context appContext, int propertyFileResourceId) {
		// Builds a new service on every call. Nothing is cached.
		return new NdtServiceImpl(appContext, propertyFileResourceId);
	}

	/**
	 * Creates an instance of the network utility which can be used across the application.
	 * 
	 * @param sysConfigManager
	 * @return a new network utility
	 */
	public INetworkUtil createNetworkCommunicationManager(SystemConfigManager sysConfigManager) {
		return new NetworkUtilImpl();
	}
	
	
	
	public IUplinkThroughputTester createUplinkThroughputTesterInstance(SystemConfigManager sysConfigManager) {
		// Each call returns a new tester bound to the given config.
		return new UplinkThroughputTesterImpl(sysConfigManager);
	}
	
	
	public IDownlinkThroughputTester createDownlinkThroughputTesterInstance(SystemConfigManager sysConfigManager) {
		return new DownlinkThroughputTesterImpl(sysConfigManager);
	}
	
	/**
	 * Creates a latency tester based on the implementation type mentioned.
	 * 
	 * @param sysConfigManager
	 * @param type
	 * @return the tester, or null for an unknown type
	 */
	public ILatencyTester createLatencyTesterInstance(SystemConfigManager sysConfigManager, LatencyType type) {
		ILatencyTester tester = null;
		// A null type throws NullPointerException from the switch. Any type not listed leaves
		// tester null, so callers must check the result.
		switch(type) {
		case ICMP_LATENCY:
			tester = new IcmpLatencyTesterImpl(sysConfigManager);
			break;
		case HTTP_LATENCY:
			tester = new HttpLatencyTesterImpl(sysConfigManager);
			break;
		}
		return tester;
	}

	
}
