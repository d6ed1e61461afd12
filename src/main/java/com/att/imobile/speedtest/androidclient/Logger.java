package com.att.imobile.speedtest.androidclient;

import android.util.Log;

import com.att.imobile.speedtest.androidclient.service.SystemConfigManager;

/**
 * Logger class which maintains the logs based on the configuration on the 
 * system configuration manager
 *
 */
public class Logger {
	
	/**
	 * Tag which all messages logged to the android log would carry.
	 */
	public static final String LOG_TAG = "DiagTest";
	
	/**
	 * Set only by init(); stays false until init() runs, so debugMessage logs nothing before then.
	 */
	public static boolean debug;
	
	/**
	 * Initialize the logger with the system configuration manager. 
	 * Helps determine runtime parameters based on the configuration.
	 * @param sysConfigManager
	 */
	public static void init(SystemConfigManager sysConfigManager)
	{
		debug = sysConfigManager.isDebug();
	}

	/**
	 * Logs debug messages with simple message string and source object.
	 * @param context
	 * @param msg
	 */
	public static void debugMessage(Object context, String msg)
	{
		if(debug)
		{
			Log.i(LOG_TAG, context.getClass().getSimpleName() + ":" + msg);
		}
	}
	
	/**
	 * Logs debug messages with simple message string and source object. Also adds the 
	 * exception to the logs.  
	 * @param context
	 * @param msg
	 */
	public static void debugMessage(Object context, String msg, Throwable ex)
	{
		if(debug)
		{
			Log.i(LOG_TAG, context.getClass().getSimpleName() + ":" + msg, ex);
		}
	}
	
	/**
	 * Logs info messages irrespective of configuration into the android log
	 * @param msg
	 */
	public static void printMessage(String msg)
	{
		Log.i(LOG_TAG, msg);
	}
	
	/**
	 * Logs error messages with context and source object. Also adds the 
	 * exception to the logs.  
	 * @param context
	 * @param msg
	 */
	public static void errorMessage(Object context, String msg, Throwable ex)
	{
		if(ex != null)
		Log.e(LOG_TAG, context.getClass().getSimpleName() + ":" + msg, ex);
		else
			Log.e(LOG_TAG, context.getClass().getSimpleName() + ":" + msg);
	}

}
