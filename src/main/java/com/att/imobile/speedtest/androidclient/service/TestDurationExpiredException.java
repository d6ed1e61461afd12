package com.att.imobile.speedtest.androidclient.service;

/**
 * Exception signifies that the test has timed out.
 * 
 *
 */
public class TestDurationExpiredException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private constructors, so only classes in this package can create it.
	 */
	TestDurationExpiredException(String msg) {
		super(msg);
	}

	TestDurationExpiredException() {
		super();
	}
}
