package com.att.ndt.androidclient.service;

import android.location.Location;

import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;

/**
 * Result object containing latency and bandwidth measurements.
 * 
 * 
 */
public class ThroughputTestResult {

	/**
	 * Every field starts null and changes only through its setter, so any measurement that was not
	 * set reads as null from its getter.
	 */
	private String serverName;

	private UplinkThroughput uplinkThroughput;

	private DownlinkThroughput downlinkThroughput;

	/**
	 * Uplink rate from bytes sent and time taken on the device. It is set separately from
	 * uplinkThroughput, and either may be null without the other.
	 */
	private UplinkThroughput uplinkThroughputClientSideCalculated;

	/**
	 * The setters keep the passed reference rather than a copy, so later changes to a Location
	 * object show through this result.
	 */
	private Location location;

	private String traceLog;

	private LatencyResult httpLatency;
    /**
     * HTTP and ICMP latency are held separately; one may be set while the other stays null.
     */
    private LatencyResult icmpLatency;

	/**
	 * Stays null until the connection type is explicitly set.
	 */
	private DataConnectionType dataConnectionType;

	public ThroughputTestResult() {
	}

	/**
	 * @return the dataConnectionType
	 */
	public DataConnectionType getDataConnectionType() {
		return dataConnectionType;
	}

	/**
	 * @param dataConnectionType
	 *            the dataConnectionType to set
	 */
	public void setDataConnectionType(DataConnectionType dataConnectionType) {
		this.dataConnectionType = dataConnectionType;
	}

	/**
	 * @return the location
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * @return the traceLog
	 */
	public String getTraceLog() {
		return traceLog;
	}

	/**
	 * @param xmlMessage
	 *            the traceLog to set
	 */
	public void setTraceLog(String xmlMessage) {
		this.traceLog = xmlMessage;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName
	 *            the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the uplinkThroughput
	 */
	public UplinkThroughput getUplinkThroughput() {
		return uplinkThroughput;
	}

	/**
	 * @param uplinkThroughput
	 *            the uplinkThroughput to set
	 */
	public void setUplinkThroughput(UplinkThroughput uplinkThroughput) {
		this.uplinkThroughput = uplinkThroughput;
	}

	/**
	 * @return the downlinkThroughput
	 */
	public DownlinkThroughput getDownlinkThroughput() {
		return downlinkThroughput;
	}

	/**
	 * @param downlinkThroughput
	 *            the downlinkThroughput to set
	 */
	public void setDownlinkThroughput(DownlinkThroughput downlinkThroughput) {
		this.downlinkThroughput = downlinkThroughput;
	}

	/**
	 * returns the uplink throughput computed based on the bytes sent and time taken on the
	 * client side.
	 * 
	 * @return the uplinkThroughputClientSideCalculated
	 */
	public UplinkThroughput getUplinkThroughputClientSideCalculated() {
		return uplinkThroughputClientSideCalculated;
	}

	/**
	 * @param uplinkThroughputClientSideCalculated
	 *            the uplinkThroughputClientSideCalculated to set
	 */
	public void setUplinkThroughputClientSideCalculated(
			UplinkThroughput uplinkThroughputClientSideCalculated) {
		this.uplinkThroughputClientSideCalculated = uplinkThroughputClientSideCalculated;
	}

	/**
	 * @return the httpLatency
	 */
	public LatencyResult getHttpLatency() {
		return httpLatency;
	}

	/**
	 * @param httpLatency
	 *            the httpLatency to set
	 */
	public void setHttpLatency(LatencyResult httpLatency) {
		this.httpLatency = httpLatency;
	}

    /**
     * @return the icmpLatency
     */
    public LatencyResult getIcmpLatency() {
        return icmpLatency;
    }

    /**
     * @param icmpLatency the icmpLatency to set
     */
    public void setIcmpLatency(LatencyResult icmpLatency) {
        this.icmpLatency = icmpLatency;
    }
}
