package com.att.ndt.androidclient;

import android.util.Log;

import com.att.ndt.androidclient.service.SystemConfigManager;

/**
 * Simple Log Mechanism 
 */
public class Logger {

	
	/**
	 * Simple Logging mechanism which helps disable logging if the product is in deploy mode.
	 * 
	 * @param config
	 */
	public static void init(SystemConfigManager config) {
		// Copies the flag once. Until init runs, debug stays false and debugMessage writes
		// nothing.
		Logger.debug = config.isDebug();
	}
	
	/**
	 * Logs at info level, only while debug is true. src must be non-null because its class name
	 * prefixes the message.
	 */
	public static void debugMessage(Object src, String message) {
		if (debug) {
			Log.i(LOG_TAG, src.getClass().getSimpleName() + ":" + message);
		}
	}
	
	/**
	 * Debug Message with exception.
	 * 
	 * @param src
	 * @param message
	 * @param ex
	 */
	public static void debugMessage(Object src, String message, Throwable ex) {
		if (debug) {
			Log.i(LOG_TAG, src.getClass().getSimpleName() + ":" + message, ex);
		}
	}
	
	/**
	 * Simple message display method
	 * @param message message to be printed
	 */
	public static void printMessage(String message) {
		// Logs at info level whatever the debug flag says.
		Log.i(LOG_TAG, message);
	}
	
	/**
	 * Error message, logged regardless of the debug setting.
	 * 
	 * @param src object whose class name prefixes the message
	 * @param message message to be logged
	 * @param ex optional exception, may be null
	 */
	public static void errorMessage(Object src, String message, Throwable ex) {
		if (ex != null) {
			Log.e(LOG_TAG, src.getClass().getSimpleName() + ":" + message, ex);
		} else {
			Log.e(LOG_TAG, src.getClass().getSimpleName() + ":" + message);
		}
	}
	
	public static boolean debug = false;
	public static final String LOG_TAG = "NDT";
	
	
}
