package com.att.ndt.androidclient.service;

/**
 * Interface containing various constants relating to network diagnostic tests.
 * 
 */
public interface Constants {

	/** 
	 * Unknown error code
	 */
	
	public static final int UNKNOWN_ERROR_CODE = -10;
	
	/** 
	 * Unsupported operation error code, thrown when user attempts to do something
	 * the application doesn't support for e.g. requesting for an invalid server index.
	 * 
	 */
	public static final int UNSUPPORTED_OPERATION_ERROR_CODE = -3;
	
	/**
	 * Server communication error, thrown when the client can't communicate properly with server.
	 * 
	 */
	public static final int SERVER_COMMUNICATION_ERROR_CODE = -2;
	
	/**
	 * Server unreachable error code, thrown when client can't reach out to server.
	 * 
	 */
	public static final int SERVER_UNREACHABLE_ERROR_CODE = -1;

	/**
	 * Regular expression to extract server host url and port from given server url.
	 * The 4 different groups captured by parsing are 
	 *    protocol_name, server_host_url, port_number, path extension
	 */
	public static final String URL_PARSE_REGEX = "(.*)://([^:/]*):?([^/]*)/(.*?)/?";
	
	/**
	 * Servlet extension for latency test running on server. 
	 */
	public static final String LATENCY_TEST_SERVLET = "/ping";
	
	
	/**
	 * Servlet name for downlink test running on the server. 
	 */
	public static final String DOWNLINK_TEST_SERVLET = "/DownloadTest";
	
	/**
	 * Servlet name for uplink test running on the server.
	 */
	public static final String UPLINK_TEST_SERVLET = "/UploadTest";
	
	/**
	 * Number of latency test packets to issue to compute latency.
	 */
	public static final int LATENCY_PACKETS_TEST_COUNT = 5;
	
	/**
	 * Conservative number for reading from a stream.
	 */
	public static final int DOWNLINK_READ_BUFFER = 100 * 1024; //100 kilobytes
	
	/**
	 * Buffer size for reading data from servlet streams.
	 */
	public static final int DATA_READ_BUFFER = 8192;
}
