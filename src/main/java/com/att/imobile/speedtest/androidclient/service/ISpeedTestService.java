package com.att.imobile.speedtest.androidclient.service;

/**
 * ISpeedTestService defines the actual service used for 
 * manually triggered speed test.
 * <p>
 * It provides two primary actions 
 * <ul><li> Test Run : Invoked to perform actual test run; Returns 
 * Results after a test is  run.
 * <li> De-initialization : Releases the resources held by the service.
 * </ul>
 */
public interface ISpeedTestService {

	/**
	 * Runs the speed test and returns the speed test result.  
	 * This is a synchronous method blocks until the speed test
	 * is complete.  
	 * @return SpeedTestResult entity which contains all the 
	 * details of the test performed.
	 */
	public SpeedTestResult performTest();
		
	/**
	 * Clears all the resources ..
	 * Should be called in a normal exit scenario 
	 */
	public void deInit();
	
}
