package com.att.ndt.androidclient.service;

/**
 * Exception is thrown whenever the test duration reaches the threshold value set. 
 *
 */

public class TestDurationExpiredException extends Exception{
	
	/**
	 * Fixed serial version id for this checked exception.
	 */
	private static final long serialVersionUID = 1L;

	public TestDurationExpiredException(String msg){
		super(msg);
	}
	
	public TestDurationExpiredException(){
		super();
	}

}
