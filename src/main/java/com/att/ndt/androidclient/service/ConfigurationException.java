package com.att.ndt.androidclient.service;

/**
 * Exceptions that occur during the configuration of the processing.
 */
public class ConfigurationException extends NdtException {

	/**
	 * Fixed serialization id, as in NdtException.
	 */
	private static final long serialVersionUID = 1L;
	
	
	

}
