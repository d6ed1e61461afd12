package com.att.ndt.androidclient.service;

/**
 * Base exception class for that lists out the actions to be done when an exceptional situation is detected.
 */
public class NdtException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Without a message, getMessage() returns null.
	 */
	public NdtException() {
		super();
	}
	

	public NdtException(String msg) {
		super(msg);
	}
	

}
