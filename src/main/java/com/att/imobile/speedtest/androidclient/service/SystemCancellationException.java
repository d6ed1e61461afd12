package com.att.imobile.speedtest.androidclient.service;

/**
 * Thrown when the test is scheduled to be cancelled
 * by the timer.
 * This exception does not mean failure of the test
 * and a partial set of  readings can be used if available
 *
 */
public class SystemCancellationException extends Exception {
	/**
	 * Checked, so every network step declares it. The caller treats it as a normal stop.
	 */
	private static final long serialVersionUID = 1666806914920154104L;

}
