package com.att.ndt.androidclient.service;

/**
 * Interface containing string constants for actions between client and server.
 */
public interface ActionNames {

	/**
	 * Action of client to initiate latency test.
	 */
	public static final String ACTION_NAME_LATENCY_TEST = "latency_test";
	
	/**
	 * Action of client to initiate latency test sample. 
	 */
	public static final String ACTION_NAME_LATENCY_TEST_SAMPLE = "latency_test_sample";
	
	/**
	 * Action of client to ask for server information.
	 */
	public static final String ACTION_NAME_SERVER_INFO = "server_info";
	
	/**
	 * Action name of client to initiate downlink throughput test
	 */
	public static final String ACTION_NAME_DOWNLOAD_TEST = "download_test";
	
	/**
	 * Action name of client to initiate uplink throughput test.
	 */
	public static final String ACTION_NAME_UPLOAD_TEST = "upload_test";
	
	/**
	 * Action name of client to vet the readiness of server to receive a uplink test request.
	 */
	public static final String ACTION_NAME_UPLOAD_SERVER_HANDSHAKE = "upload_server_handshake";
	
	/**
	 * Action name for the client to use to tell server of the post for sending uplink data.
	 */
	public static final String ACTION_NAME_UPLOAD_POST = "upload_post";
	
	/**
	 * Action name for the client to ask the back-office for results for the computed uplink throughput.
	 */
	public static final String ACTION_NAME_UPLOAD_RESULT_FETCH = "upload_result_fetch";
	
	/**
	 * Action name client uses to abort test on the server side.
	 */
	public static final String ACTION_NAME_TEST_ABORTED = "test_aborted";
	
	/**
	 * Action name client uses to signal timeout of test on the server.
	 */
	public static final String ACTION_NAME_TEST_TIMEOUT = "test_timeout";
	
}
