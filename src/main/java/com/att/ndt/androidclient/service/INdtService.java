package com.att.ndt.androidclient.service;

/**
 * Represents the necessary methods clients can use to issue service calls for running tests and getting results.
 */
public interface INdtService {

	/**
	 * Starts the test run using a queue upon which once the test is completed or aborted,
	 * one of the result functions of NdtEventListener gets called.
	 */
	public void startTest();
	
	/**
	 * Cancel test which is running.
	 */
	public void cancelTest();
	
	/**
	 * Blocking method to run an throughput test sequentially.
	 * 
	 * @return the test result
	 */
	public ThroughputTestResult performTest();
	
	/**
	 * Releases all resources reserved by this service.
	 * 
	 */
	public void deInit();
	
	/**
	 * Sets listener. Whenever test results are available the listener is notified.
	 * @param listener
	 */
	public void setListener(NdtEventListener listener);
	
	/**
	 * Removes the registered listener preventing subsequent results from being delivered.
	 */
	public void removeListener();

	/**
	 * Non-blocking method to start throughput in a background thread.
	 * @param serverUrl url of the server to perform the test against
	 */
	public void startTest(String serverUrl);
	
	/**
	 * Blocking method to run an throughput test sequentially against the given server.
	 * @param serverUrl url of the server to perform the test against
	 * @return the test result
	 */
	public ThroughputTestResult performTest(String serverUrl);
}
