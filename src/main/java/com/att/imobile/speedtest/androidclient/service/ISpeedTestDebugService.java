package com.att.imobile.speedtest.androidclient.service;

/**
 * Speed test debug service which provides 
 * extension to the speed test service and helps
 * accessing further internal entities
 *
 */
public interface ISpeedTestDebugService extends ISpeedTestService {
	/**
	 * Provides the system configuration manager which provides 
	 * access to the property configuration of the application.
	 * @return The SystemConfigManager entity. 
	 */
	public SystemConfigManager getSystemConfigurationManager();
	
}
