package com.att.ndt.androidclient.service.downlink;

import com.att.ndt.androidclient.service.NetworkThroughput;

/**
 * This class stores the downlink throughput in bytes
 */
public class DownlinkThroughput extends NetworkThroughput {
	/**
	 * Milliseconds until an HTTP 200 response, set by the tester. It stays 0 when no 200 response
	 * ever arrives.
	 */
	private int timeToFirstByte = 0;

	/**
	 * Obtain the time to first byte transferred/received. Returns 0 if this
	 * was not explicitly initialized
	 * 
	 * @return time to first byte
	 */
	public int getTimeToFirstByte() {
		return timeToFirstByte;
	}

	/**
	 * @param ttfb
	 *            the time to first byte to set
	 */
	public void setTimeToFirstByte(int ttfb) {
		this.timeToFirstByte = ttfb;
	}

	/**
	 * Returns exactly the value of getTotalBytesTransferred.
	 */
	@Deprecated
	public int getTotalBytesReceived() {
		return getTotalBytesTransferred();
	}

	/**
	 * Describes this throughput object
	 * 
	 * @return the description
	 */
	public String toString() {
		return new StringBuilder(super.toString()).append(
				", TTFB:" + timeToFirstByte).toString();
	}
}
