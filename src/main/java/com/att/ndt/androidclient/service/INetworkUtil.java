package com.att.ndt.androidclient.service;

import android.net.ConnectivityManager;

/**
 * Facade to perform various common network communication between client and server.
 */
public interface INetworkUtil {

	/**
	 * Get network connectivity information.
	 * 
	 * @param connMgr
	 * @return the type of the active connection
	 */
	public DataConnectionType getActiveNetworkConnectionType(ConnectivityManager connMgr);
	
	/**
	 * Retrieve server id from server by making hit directly.
	 * 
	 * @param serverUrl url of the server to contact
	 * @param timeoutInMillis time allowed for the request
	 * @return server identification as string
	 */
	public String getServerId(String serverUrl, int timeoutInMillis) throws TestDurationExpiredException;
}
