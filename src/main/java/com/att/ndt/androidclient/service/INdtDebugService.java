package com.att.ndt.androidclient.service;

/**
 * Represents the interface of the debug service for NDT application.
 * 
 */
public interface INdtDebugService extends INdtService {
	
	/**
	 * Provide access to the internal configuration manager for debugging reasons.
	 * @return the configuration manager
	 */
	public SystemConfigManager getConfigManager(); 
}
