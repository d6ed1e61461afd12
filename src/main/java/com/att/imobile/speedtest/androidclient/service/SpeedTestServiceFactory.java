package com.att.imobile.speedtest.androidclient.service;

import android.content.Context;

import com.cyvivik.wifi.R;

/**
 * Factory class for generating speed test service instances
 * and network communication manager instance
 * <p>
 *
 */
public class SpeedTestServiceFactory {
	/**
	 * Created eagerly when the class loads, so getInstance() never returns null.
	 */
	private static SpeedTestServiceFactory factory = new SpeedTestServiceFactory();
	
	/**
	 * Provides singleton instance of the speed test service factory 
	 * @return singleton instance.
	 */
	public static SpeedTestServiceFactory getInstance()
	{
		return factory;
	}

	@Deprecated
	public ISpeedTestService createSpeedTestService(Context context)
	{
		return new SpeedTestServiceImpl(context, R.xml.jsnote_preferences);
	}
	
	/**
	 * Creates speed test service instance from the passed parameters
	 * @param context
	 * @param appPropertyFileResId
	 * @return
	 */
	public ISpeedTestService createSpeedTestService(Context context, int appPropertyFileResId)
	{
		return new SpeedTestServiceImpl(context, appPropertyFileResId);
	}
	
	/**
	 * Creates network communication manager instance from the passed parameters
	 * @param sysConfigManager provides the system configuration
	 * @return
	 */
	public INetworkCommunicationManager createNetworkCommunicationManager(SystemConfigManager sysConfigManager)
	{
		return new NetworkCommunicationManagerImpl(sysConfigManager);
	}

}
