/*
 * Runs network latency, download and upload tests against a configured web application over HTTP,
 * and records each outcome as an XML action message in the current trace log. Each test method
 * resets the cancelled and terminated flags, arms a CancellationTimer whose expiry calls
 * terminateTest, and uses the shared connection fields under connectionConnectDisconnectMutex, so
 * the timer or cancelTest thread can disconnect I/O that is blocking the test thread. Download
 * repeats GET requests while a second thread takes per-second byte samples. Upload sampling
 * repeats a handshake that fetches the server start time and cookies, then a post through
 * UploadSamplingHttpConnection; getUploadSpeed afterwards reads the speeds the server computed.
 * setCurrentTraceLog must be called first, because cancelTest and the test methods write to
 * currentTraceLog without a null check.
 */
package com.att.imobile.speedtest.androidclient.service;

import com.att.imobile.speedtest.androidclient.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of INetworkCommuncationManager
 *
 */
public class  NetworkCommunicationManagerImpl implements INetworkCommunicationManager{

	// Execution context control
	private boolean cancelled ;
	/**
	 * Set by terminateTest and cleared by initTest; while set, openConnection and postUploadData
	 * refuse to open new connections.
	 */
	private boolean terminated;	
	/**
	 * Receives every action message, including the test_timeout entry from cancelTest; replaced
	 * through setCurrentTraceLog.
	 */
	private TraceLog currentTraceLog;

	private static final boolean OLD_POSTING_TECHNIQUE = false;

	// <Constants>
	/* Web Application Servlets URIs */
	public static final String DOWNLOAD_TEST_SERVLET 	= "/DownloadTest";
	/**
	 * Appended to getWebApplicationURL() to build request URLs; the upload servlet serves the
	 * handshake (startcid and getstarttime query) and the result fetch (cid query) as well as the
	 * posts.
	 */
	public static final String UPLOAD_TEST_SERVLET	 	= "/UploadTest";
	public static final String LATENCY_TEST_SERVLET 	= "/ping";

	/* HTTP Network i/o parameters */
	public static final int DOWNLOAD_READ_BUFFER 	= 100 * 1024;
	public static final int DATA_READ_BUFFER 		= 8*1024;

	// </Constants>

	/* Payload and configuration objects */
	private SystemConfigManager sysConfigManager;

	/* representing connection */
	private HttpURLConnection httpConnection;

	// Stream or connection time out notifies through this
	/** cancellation timer */
	private CancellationTimer cancellationTimer;

	// network output stream 
	private OutputStream outputStream;

	// Synchronization object to synchronise the connect disconnect operations
	private Object connectionConnectDisconnectMutex = new Object();

	// <Test execution flags>
	// Flag for specifying a test execution before cancellation should be performed
	private volatile boolean uploadTestInProgress;

	// Flag for download test execution
	private volatile boolean downloadTestInProgress;
	// </Test execution flags>

	private static byte[] uploadByteArrayWifi ;
	/**
	 * Static, so both payload arrays are shared by all instances, and each call to initUploadArray
	 * replaces both.
	 */
	private static byte[] uploadByteArrayCellular;

	/**
	 * Taken from set-cookie headers by processHeaderFields and sent back by addSessionStackCookie
	 * and uploadTest; initTest does not reset them, so they carry over from one handshake to the
	 * next.
	 */
	private String stackName;
	private String sessionID;


	/**
	 * Only logs the configured version and keeps the config manager; no payload or connection is
	 * created here.
	 */
	public NetworkCommunicationManagerImpl(SystemConfigManager newSysConfigManager){
		Logger.printMessage("App version:"+ newSysConfigManager.getVersion());
		this.sysConfigManager = newSysConfigManager;
	  	
	} 

	/**
	 *  Function to populate the values into array
	 **/
	public void populateValues(byte[] byteArr){
		// Fills the array with a repeating 0 to 255 ramp; a 258-byte array gets 0, 1, ..., 255, 0,
		// 1. An empty array is left as it is.
		byte lastAddedValue = 0;
		int length = byteArr.length;
		for(int i=0;i<length;i++){
			byteArr[i] = lastAddedValue;
			// Masking turns the signed byte -1 into 255, so the ramp restarts at 0 right after
			// writing 0xff.
			if((lastAddedValue & 0xff) == 0xff){
				lastAddedValue = 0;
			}
			else{
				lastAddedValue++;
			}
		}
	}

	// Allocates and fills the WiFi and cellular upload payloads
	private void initUploadArray(){
		Logger.debugMessage(this,"Initializing Array");

		// Both sizes come from configuration; a size of zero gives an empty array, and a negative
		// size makes the allocation throw NegativeArraySizeException.
		int wifiUploadFileSizeBytes = sysConfigManager.getWifiUploadFileSizeBytes();
		uploadByteArrayWifi = new byte[wifiUploadFileSizeBytes];
		populateValues(uploadByteArrayWifi);

		int cellularUploadFileSizeBytes = sysConfigManager.getUploadFileSizeBytes();
		uploadByteArrayCellular = new byte[cellularUploadFileSizeBytes];
		populateValues(uploadByteArrayCellular);

		Logger.debugMessage(this,"Initializing Array.. Completed");
	}


	/**
	 * Opens a new connection into the shared httpConnection field, using the same timeout for
	 * connecting and for each read. The terminated check stops a test from reconnecting after the
	 * timer has fired. Passing connect=false lets callers set request headers such as the Cookie
	 * before connecting themselves.
	 */
	private synchronized void openConnection(URL url , int timeoutMilliseconds,boolean connect) throws IOException, TestDurationExpiredException{
		if(terminated){
			throw new TestDurationExpiredException("Test duration expired - terminated");
		}
		synchronized(connectionConnectDisconnectMutex){
			Logger.debugMessage(this,"Opening HTTP Connection url:"+url.toString());
			Logger.debugMessage(this,"Timeout:"+ timeoutMilliseconds+"ms");

			httpConnection = (HttpURLConnection) url.openConnection();
			Logger.debugMessage(this,"Opening HTTP Connection .. completed");

			// set the timeouts
			httpConnection.setConnectTimeout(timeoutMilliseconds);
			httpConnection.setReadTimeout(timeoutMilliseconds);

			if(connect){
				httpConnection.connect();
			}
		}

	}

	/**
	 * Create a private HttpUrlconnection
      *
      * @param url
      * @param timeoutMilliseconds
      * @throws IOException
      * @throws TestDurationExpiredException
      */
	private synchronized void openConnection(URL url , int timeoutMilliseconds) throws IOException, TestDurationExpiredException{
		// Connects immediately, for requests that need no extra headers.
		openConnection(url, timeoutMilliseconds, true);
	}

	/**
	 * Called at the start of every test, before the timer is armed, so a terminated flag left by
	 * the previous test doesn't block openConnection.
	 */
	private void initTest(){

		// Initialise the object
		cancelled = false;
		terminated = false;
	}

	/**
	 * Method , canceling a current test in progress;
	 * 
	 */
	@Override
	public void cancelTest() {
		// Both timer expiry and this method call terminateTest; only this path sets cancelled,
		// which makes the test methods throw SystemCancellationException after cleanup instead of
		// returning results.
		Logger.debugMessage(this,"Cancelling test");	
		currentTraceLog.addActionMessage("test_timeout", "");
		cancelled = true;

		terminateTest();

	}

	/**
	 * Call back to call when a test  in the case when the
	 * test execution ran for the specified time.
	 * 
	 */
	private void terminateTest(){
		// Not synchronized on this, so it can run on the timer or caller thread while a
		// synchronized test method holds the monitor; it takes only the connection mutex.
		Logger.debugMessage(this,"Terminating test");	
		terminated = true;

		// Clearing these flags ends the download loop, the download sampling thread and the upload
		// posting loop.
		uploadTestInProgress = false;
		downloadTestInProgress = false;

		deactivateCancellationTimer();

		// disconnect the connection 
		synchronized (connectionConnectDisconnectMutex) {

			// Disconnecting here closes the connections that the test thread is using, so its
			// blocked read or write ends with an exception that the test method handles. The mutex
			// keeps this from overlapping openConnection's assignment or postUploadData's connect
			// and disconnect.
			if(uploadHttpConnection != null){
				uploadHttpConnection.disconnect();
			}
			
			if(httpConnection!=null){// connection is open		
				Logger.debugMessage(this,"Disconnecting HTTP Connection");
				httpConnection.disconnect();
				Logger.debugMessage(this,"HTTP Connection disconnected");
				// Cleared so the finally blocks in the test methods skip a second disconnect.
				httpConnection = null;
			}
		}	

	}

	/**
	 * Does nothing when no timer is armed, so terminateTest and the finally blocks can both call
	 * it.
	 */
	private void deactivateCancellationTimer(){
		// cancel and release the cancellation timer
		if(cancellationTimer!=null){
			cancellationTimer.cancel();
			cancellationTimer = null;			
		}				
	}

	/**
	 * Each call creates a fresh timer for the given timeout; on expiry it calls terminateTest
	 * rather than cancelTest, so cancelled stays false and the test returns what it measured.
	 */
	private void activateCancellationTimer(int timeout){

		cancellationTimer = new CancellationTimer(timeout
				, new ICancellationTimerEventListener(){		
			@Override
			public void timeElapsed() {
				// initiate cancellation operation
				terminateTest();			
			}
		});		
	}

	/**
	 * Method for retrieving the latency to the configured web application server
	 * 
	 * @return int representing the latency in milliseconds, -1 on failure
	 */

	@Override
	public synchronized int getLatencyInMilliSeconds() throws SystemCancellationException {

		// Times one GET to the ping servlet, from before the connection is opened until the
		// response code arrives, so the result includes connection setup. The timer uses the same
		// latency timeout as the connect and read timeouts. connected separates connect failures
		// from failures after connecting in the trace log.
		boolean connected = false;
		/** variable to store the response code */
		int httpResponseCode ;
		initTest();

		Logger.debugMessage(this,"Calculating Latency");

		int latency = -1;
		// open the connection 				
		String webApplicationURL = sysConfigManager.getWebApplicationURL();

		try {
			// activate the cancellation timer
			activateCancellationTimer(sysConfigManager.getLatencyConnectionTimeoutSecs());

			// Example: start 1000 ms and the response code at 1085 ms give a latency of 85 ms.
			long startTime = System.currentTimeMillis();

			URL url = new URL(webApplicationURL+ LATENCY_TEST_SERVLET);
			openConnection(url, (sysConfigManager.getLatencyConnectionTimeoutSecs()*1000));

			connected = true;

			httpResponseCode = httpConnection.getResponseCode();
			if(httpResponseCode == HttpURLConnection.HTTP_OK){

				long endTime = System.currentTimeMillis();		

				// check if the time is actually in negative.
				// if its negative, the entire latency calculation will be wrong.
				latency = (int)(endTime -startTime );
				Logger.debugMessage(this,"Latency:"+ latency + "ms");

				// currentTimeMillis is wall-clock time, so the difference is negative only if the
				// clock was set back during the request; that case is recorded as an error and -1
				// is returned.
				if(latency <0){

					currentTraceLog.addActionMessage("latency_test"
							, "<error type=\"UNEXPECTED_NEGATIVE_VALUE\"><start_time>" + startTime
							+ "</start_time><end_time>" + endTime
							+ "</end_time><duration>" + latency
							+ "</duration></error>");

					latency = -1;		

				}
				else {
					currentTraceLog.addActionMessage("latency_test"
							, "<success><start_time>" + startTime
							+ "</start_time><end_time>" + endTime
							+ "</end_time><duration>" + latency
							+ "</duration></success>");

				}

				// success scenario .. terminate
				return latency;

			}
			else{// nok received

				currentTraceLog.addActionMessage("latency_test"
						, "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"
						+ httpResponseCode + "</http_status_code></error>");

				Logger.errorMessage(this,"Error while getting latency , HTTP Response Code:"+ httpResponseCode, null);

			}
		}
		catch (IOException ioException) {

			// connected becomes true only after openConnection returns, so a false value means the
			// failure happened while connecting.
			if(connected){		
				currentTraceLog.addActionMessage("latency_test", "<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
			}
			else{
				currentTraceLog.addActionMessage("latency_test", "<error type=\"CANNOT_INIT_CONNECTION\"/>");
			}

		}
		catch (TestDurationExpiredException te){
			// openConnection found terminated set; no trace message is added for this case.
			Logger.debugMessage(this,"Test time exceeded for latency test");			
		}
		catch (Exception ex) {					
			Logger.errorMessage(this,"Exception while getting latency", ex );
			currentTraceLog.addActionMessage(
					"latency_test"
					, "<error type=\"ERROR_RESPONSE\"><reason>" + ex.getLocalizedMessage()
					+ "</reason><description>" + getXmlExceptionStackTraceDescription(ex)
					+ "</description></error>");
		}
		finally{
			// deactivate the cancellation timer
			deactivateCancellationTimer();
			// Runs on every path, including the successful return, so the connection is always
			// released after the request.
			synchronized (connectionConnectDisconnectMutex) {
				if(httpConnection!=null){
					httpConnection.disconnect();
					httpConnection = null;
				}
			}
		}

		// cancellation 
		if(cancelled){
			// Reached only when no latency was returned, so a cancelled test that still received a
			// response returns its latency instead of throwing.
			throw new SystemCancellationException();
		}

		return -1;
	}

	/**
	 * Wrapping the stack trace in CDATA lets its angle brackets appear inside the XML action
	 * message without escaping.
	 */
	private String getXmlExceptionStackTraceDescription(Throwable ex){
		StringWriter strWriter = new StringWriter();
		ex.printStackTrace(new PrintWriter(strWriter));
		return "<![CDATA["+strWriter.toString()+"]]>";
	}

	/**
	 * Method , calculating the download speed between the mobile end device and the server 
	 * 
	 * @return NetworkSpeed representing the download speed in bytes/sec
	 */
	@Override
	public synchronized NetworkSpeed getDownloadSpeed() throws SystemCancellationException{

		// Downloads repeatedly from the download servlet until terminateTest clears
		// downloadTestInProgress, counting every byte received. The timer is armed with the
		// download test duration, so the test runs for that period however many responses
		// complete. A sampling thread turns the running count into per-second samples for the peak
		// and the trimmed average.
		initTest();

		downloadTestInProgress = true;
		
		Logger.debugMessage(this,"Testing download speed");	

		NetworkSpeed downloadSpeed = new NetworkSpeed();


		String webApplicationURL = sysConfigManager.getWebApplicationURL();
		// activate cancellation timer
		activateCancellationTimer(sysConfigManager.getDownloadTestDuration());

		// Holds the counters shared by this thread, which adds bytes, and the sampling thread,
		// which reads them; the list's initial capacity is one slot per expected second.
		class DownloadCalculationRegister{
			long packetBytesCount = 0;			
			long peakDownload = 0;
			ArrayList<Long> sampleEachSecond = new ArrayList<Long>(sysConfigManager.getDownloadTestDuration());
		}

		final DownloadCalculationRegister downloadCalRegister = new DownloadCalculationRegister();

		// thread to calculate the peak download speed
		Thread peakCalculationThread = new Thread(){

			long previouslyProcessedBytes = 0;

			public void run(){
				try{
					while(downloadTestInProgress){
						// wait for 1000ms
						sleep(1000);

						// Example: a count of 500000 at one tick and 1250000 at the next gives a
						// sample of 750000 bytes for that second. The peak is the largest such
						// sample.
						long additionalBytesReceived = downloadCalRegister.packetBytesCount - previouslyProcessedBytes;

						Logger.debugMessage(this , "DownloadPeakCalc:additionalBytesReceived:"+additionalBytesReceived);
						if(additionalBytesReceived > downloadCalRegister.peakDownload){
							downloadCalRegister.peakDownload = additionalBytesReceived;
							Logger.debugMessage(this , "DownloadPeakCalc:newPeak:"+additionalBytesReceived);
						}

						// store the sample of this second
						downloadCalRegister.sampleEachSecond.add(additionalBytesReceived);

						// save the current operation
						previouslyProcessedBytes = downloadCalRegister.packetBytesCount;

					}
				}
				catch (InterruptedException interrupted) {
				}				
			}
		};

		// Sampling starts before the first connection opens, so the first sample also covers
		// connection setup time.
		peakCalculationThread.start();

		long startTime = System.currentTimeMillis();

		byte inputBufferByteArr[] = new byte[DOWNLOAD_READ_BUFFER];
		// loop until test is in progress
		while(downloadTestInProgress){
			boolean connected = false;
			try{				
				URL url = new URL(webApplicationURL+DOWNLOAD_TEST_SERVLET);
				// Uses the default connection timeout, not the test duration; ending at the test
				// duration is left to the cancellation timer.
				openConnection(url, (sysConfigManager.getDefaultConnectionTimeoutSecs()*1000));	

				connected = true;

				// read the content read keep storing the values 
				int httpResponseCode = httpConnection.getResponseCode();

				if(httpResponseCode == HttpURLConnection.HTTP_OK){

					Logger.debugMessage(this,"Download Speed - HTTP OK Response");			

					// loop until test duration expires in stream is not completed.		
					InputStream is = httpConnection.getInputStream();
					int bytesRead = 0;

					// read the stream and count the received bytes
					while((bytesRead = is.read(inputBufferByteArr, 0, inputBufferByteArr.length)) >=0){		    	            		    	            	
						downloadCalRegister.packetBytesCount += bytesRead ;											
					}					
				}
				else{
					Logger.errorMessage(this,"HTTP OK not received, Response Code:"+ httpConnection.getResponseCode(), null);
					currentTraceLog.addActionMessage("download_test"
							, "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"
							+ httpResponseCode + "</http_status_code></error>");
				}
			}
			catch (IOException ioException) {
				Logger.debugMessage(this, "Exception while testing download speed", ioException);

				if(connected){		
					currentTraceLog.addActionMessage("download_test", "<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
				}
				else{
					currentTraceLog.addActionMessage("download_test", "<error type=\"CANNOT_INIT_CONNECTION\"/>");
				}

			}

			catch (Throwable t) {
				Logger.debugMessage(this, "Exception while testing download speed", t);
				currentTraceLog.addActionMessage("download_test"
						, "<error type=\"ERROR_RESPONSE\"><reason>" + t.getLocalizedMessage()
						+ "</reason><description>" + getXmlExceptionStackTraceDescription(t)
						+ "</description></error>");

			}				
		}			

		// The interrupt ends the sampler's sleep early, so the last partial second is not sampled;
		// join ensures no sample is added while the list is sorted below.
		peakCalculationThread.interrupt();
		try{
			peakCalculationThread.join();
		}
		catch (InterruptedException interrupted) {
		}

		if(cancelled){
			throw new SystemCancellationException();
		}

		long endTime = System.currentTimeMillis();

		// Whole seconds, truncated; 15800 ms gives 15.
		long totalTestDuration = ((endTime -startTime)/1000);

		// calculate the average values
		ArrayList<Long> sampleEachSecond = downloadCalRegister.sampleEachSecond;

		int totalSamples = sampleEachSecond.size();
		// Trimmed mean: with 15 samples, top = (int)1.5 = 1 and bottom = (int)4.5 = 4; after the
		// ascending sort, indices 4 to 13 are summed and divided by 15 - 1 - 4 = 10.
		int topPercentRemovalIndex = (int)(totalSamples*.1);
		int bottomPercentRemovalIndex = (int)(totalSamples*.3);

		long topSpeed;
		long averageHigh = 0;

		Collections.sort(sampleEachSecond);

		// sum the samples without the lowest 30% and the highest 10%
		for(int i = bottomPercentRemovalIndex; i < totalSamples - topPercentRemovalIndex ; i++){
			topSpeed = sampleEachSecond.get(i);  
			averageHigh = averageHigh + topSpeed;
		}

		downloadSpeed.average = (double) averageHigh / (( totalSamples - topPercentRemovalIndex) - bottomPercentRemovalIndex );
		Logger.debugMessage(this,"Download test duration:"+totalTestDuration);
		Logger.debugMessage(this,"Download bytes received:"+ downloadCalRegister.packetBytesCount);

		// Long division over whole seconds; for example, 30000000 bytes in 15 s gives 2000000
		// bytes per second.
		downloadSpeed.rawAverage = (downloadCalRegister.packetBytesCount/totalTestDuration);
		downloadSpeed.peak = downloadCalRegister.peakDownload;

		currentTraceLog.addActionMessage("download_test"
				, "<success><start_time>" + startTime
				+ "</start_time><end_time>" + endTime
				+ "</end_time><duration>" + totalTestDuration
				+ "</duration><bytes_received>" + downloadCalRegister.packetBytesCount
				+ "</bytes_received><average_bytes_per_sec raw=\"" + downloadSpeed.rawAverage + "\">"
				+ downloadSpeed.average
				+ "</average_bytes_per_sec><peak_bytes_per_sec>" + downloadSpeed.peak
				+ "</peak_bytes_per_sec></success>");

		Logger.debugMessage(this,"Download Speed Avg:"+ downloadSpeed.average);
		Logger.debugMessage(this,"Download Speed Peak:"+ downloadSpeed.peak);

		return downloadSpeed;
	}

	/**
	 * Does nothing until a handshake has captured a session ID; otherwise sends both values in one
	 * header, such as "stack=s1; JSESSIONID=abc". It must run before connect, which is why callers
	 * open the connection with connect=false.
	 */
	private void addSessionStackCookie(HttpURLConnection conn){
		if (sessionID != null) {
			String delimiter = "; ";

			String cookieValue = "stack=" +stackName + delimiter + 
					"JSESSIONID=" + sessionID;
			Logger.debugMessage(this,"Adding Cookie for stack:"+ stackName);
			conn.setRequestProperty("Cookie", cookieValue);
		}
	}

	// Reads the stack name and the session id from the set-cookie headers
	private void processHeaderFields(Map <String,List<String>> headerFields) {
		
			// Only the exact key "set-cookie" is looked up; with no such header, the stored
			// cookies stay as they were.
			List<String> headerValues = headerFields.get("set-cookie");
			if (headerValues == null) {
				return;
			}
			Iterator<String> it = headerValues.iterator();
			
			while (it.hasNext()) {
				
				String headerValue = it.next();

				// Example: "stack=s1" gives "s1" (everything after the first '='), and
				// "JSESSIONID=abc; Path=/x" gives "abc" (between the first '=' and the first ';').
				// A later header of the same kind overwrites an earlier one.
				if (headerValue.startsWith("stack")) {
					stackName = headerValue.substring(headerValue.indexOf('=')+1);
				} else if (headerValue.startsWith("JSESSIONID")){
					sessionID = headerValue.substring(headerValue.indexOf('=')+1, headerValue.indexOf(';'));

				}
			}
			
	}

	// Requests the upload servlet for the server start time of the upload test,
	// returns -1 if it could not be retrieved
	private long getUploadStartTime(String deviceIdentifier) throws SystemCancellationException{

		// Not synchronized itself; it runs inside performUploadSampling's lock through
		// postUploadData. It returns -1 unless the server answers 200 with a start time, and it
		// sends the cookies from any earlier handshake.
		boolean connected = false;
		String webApplicationURL = sysConfigManager.getWebApplicationURL();
		long startTime = -1;

		try{
			String uri = webApplicationURL+ UPLOAD_TEST_SERVLET+"?startcid="+deviceIdentifier+"&getstarttime=1";

			URL url = new URL(uri);
			openConnection(url , sysConfigManager.getDefaultConnectionTimeoutSecs()*1000, false);

			addSessionStackCookie(httpConnection);

			httpConnection.connect();

			connected = true;

			// check of the response obtained is accepatble for success
			int httpResponseCode = httpConnection.getResponseCode()  ;	     

			if(httpResponseCode == HttpURLConnection.HTTP_OK){


				Map <String,List<String>> headerFields = httpConnection.getHeaderFields();
				// A missing speedteststarttime header throws NullPointerException, and a
				// non-numeric one throws NumberFormatException; neither is caught here, so both
				// reach postUploadData after the finally block disconnects.
				startTime = Long.parseLong(headerFields.get("speedteststarttime").get(0));

				Logger.debugMessage(this, "Received headers:" + headerFields.keySet());				

				//Set session id and stack cookie values
				processHeaderFields(headerFields);

				currentTraceLog.addActionMessage("upload_server_handshake"
						, "<success><server_time>" + startTime
						+ "</server_time><stack_cookie>" + stackName
						+ "</stack_cookie><session_cookie>" + sessionID
						+ "</session_cookie></success>");

			}
			else{// http ok not received

				Logger.errorMessage(this,"Couldn't retrieve upload start time HTTP Response Code:"+ httpResponseCode, null);

				currentTraceLog.addActionMessage("upload_server_handshake"
						, "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"
						+ httpResponseCode + "</http_status_code></error>");

			}
		}
		catch (TestDurationExpiredException t) {
			Logger.debugMessage(this, "Cannot fetch upload start time", t);
			currentTraceLog.addActionMessage("upload_server_handshake"
					, "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");

		}
		catch (IOException ioexception) {			
			Logger.debugMessage(this, "Cannot fetch upload start time", ioexception);			
			// connected separates a failed read of the response from a failed connection; the
			// connection failure is recorded only while uploading is in progress.
			if(connected){		
				currentTraceLog.addActionMessage("upload_server_handshake"
						, "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");

			}
			else if(uploadTestInProgress){//dont add on user cancellation - when test not in progress
				currentTraceLog.addActionMessage("upload_server_handshake"
						, "<error type=\"CANNOT_INIT_CONNECTION\"/>");
			}			
		}	

		finally{
			synchronized (connectionConnectDisconnectMutex) {
				if(httpConnection!=null){
					httpConnection.disconnect();
					httpConnection = null;
				}
			}
		}

		// Checked after the connection is released, so a cancelled handshake ends the upload
		// posting loop through postUploadData.
		if(cancelled){
			throw new SystemCancellationException();
		}
		return startTime;

	}

	/**
	 * Fetches the upload speed calculated by the server for the device
	 * 
	 * @return NetworkSpeed containing the average, peak and raw average upload speed
	 */
	@Override
	public synchronized NetworkSpeed getUploadSpeed(String deviceIdentifier) throws SystemCancellationException{

		// Reads the speeds the server computed for this device: peak and average from response
		// headers, and the raw average from the body. It uses the result-fetch timeout and arms no
		// cancellation timer. Any failure sets connectiviyError.
		Logger.debugMessage(this,"Retrieving Upload Speed");	
		NetworkSpeed uploadSpeed = new NetworkSpeed();
		initTest();

		boolean connected = false;

		String webApplicationURL = sysConfigManager.getWebApplicationURL();
		try{

			URL url = new URL(webApplicationURL+UPLOAD_TEST_SERVLET + "?cid="+deviceIdentifier );
			openConnection(url , sysConfigManager.getUploadResultFetchTimeoutSecs()*1000, false);

			addSessionStackCookie(httpConnection);

			httpConnection.connect();	        

			connected = true;
			// check of the response obtained is accepatble for success
			int httpResponseCode = httpConnection.getResponseCode()  ;
			if(httpResponseCode == HttpURLConnection.HTTP_OK){

				Map <String,List<String>> headerFields = httpConnection.getHeaderFields();

				Logger.debugMessage(this, "Received headers: " + headerFields.toString() );
				// Peak is parsed as an integer and average as a double; a missing header throws
				// NullPointerException, which the generic handler below records.
				uploadSpeed.peak = Integer.parseInt(headerFields.get("peakuploadbps").get(0));
				uploadSpeed.average = Double.parseDouble(headerFields.get("caluploadbps").get(0));


				// fetch the speed 
				InputStream is = httpConnection.getInputStream();

				StringBuffer contentBuffer = new StringBuffer();
				int byteRead;

				try{
					// Reads one byte at a time and stops at end of stream (-1) or a zero byte;
					// each byte becomes one char, so a body "125000.5" parses as 125000.5.
					while((byteRead = is.read()) > 0 ){
						contentBuffer.append((char)byteRead);
					}  
				}
				catch (IOException ioException) {
					// a partly read result is not parsed; the outer handler reports it
					throw ioException;
				}
				finally{
					// Uploading is marked finished once the body has been read, whether or not the
					// read succeeded.
					uploadTestInProgress = false;
				}


				// raw upload speed from the response body
				uploadSpeed.rawAverage = Double.parseDouble(contentBuffer.toString());				

				currentTraceLog.addActionMessage("upload_result_fetch"
						, "<success><average_bytes_per_sec>" + uploadSpeed.average
						+ "</average_bytes_per_sec><peak_bytes_per_sec>" + uploadSpeed.peak
						+ "</peak_bytes_per_sec></success>");
			}			
			else{// not nok received

				Logger.errorMessage(this,"Retrieving Upload Speed failed, HTTP OK not received. RCode:"+ httpConnection.getResponseCode() , null);
				currentTraceLog.addActionMessage("upload_result_fetch"
						, "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"
						+ httpResponseCode + "</http_status_code></error>");
			}
		}
		catch (IOException ioException) {   
			uploadSpeed.connectiviyError = true;
			Logger.debugMessage(this, "Exception while retrieving upload speed", ioException);
			if(connected){		
				currentTraceLog.addActionMessage("upload_result_fetch"
						, "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj></error>");
			}
			else{
				currentTraceLog.addActionMessage("upload_result_fetch", "<error type=\"CANNOT_INIT_CONNECTION\"/>");
			}
		}
		catch (Exception ex) {   
			uploadSpeed.connectiviyError = true;
			Logger.debugMessage(this, "Cannot retrieve upload speed", ex);

			currentTraceLog.addActionMessage("upload_result_fetch"
					, "<error type=\"ERROR_RESPONSE\"><reason>" + ex.getLocalizedMessage()
					+ "</reason><description>" + getXmlExceptionStackTraceDescription(ex)
					+ "</description></error>");
		}  	
		finally{
			synchronized (connectionConnectDisconnectMutex) {
				if(httpConnection!=null){
					httpConnection.disconnect();
					httpConnection = null;
				}
			}
		}

		Logger.debugMessage(this,"Upload Speed:" + uploadSpeed.average);
		Logger.debugMessage(this,"Peak Upload Speed:" + uploadSpeed.peak);

		return uploadSpeed;

	}
	/**
	 * Posts sampling of upload data by utilizing the handshake
	 * and the session ids
	 * Will post until cancelled or expired
	 */
	@Override
	public synchronized void performUploadSampling(String deviceIdentifier, boolean isWiFi) throws SystemCancellationException {

        // Posts upload data again and again until terminateTest clears uploadTestInProgress,
        // either on timer expiry after the upload test duration or through cancelTest. Each round
        // does a full handshake and post. A SystemCancellationException from postUploadData is
        // caught here, so cancellation still ends with the completed trace message instead of
        // propagating.
        try{
        	int failureCount = 0;
            initTest();

            //upload sampling is being performed
            uploadTestInProgress = true;

            Logger.debugMessage(this, "Upload Sampling - Using " + (isWiFi?"WiFi":"Cellular")+" content");

            String webApplicationURL = sysConfigManager.getWebApplicationURL();

            activateCancellationTimer(sysConfigManager.getUploadTestDuration());
            
            boolean result = false;
            while(uploadTestInProgress){

            		// False means the start time was missing or the post failed; the loop then
            		// tries again at once.
            		result = postUploadData(webApplicationURL, deviceIdentifier, isWiFi);
            		
            		//If failure, add failure attempt
            		if (!result) {
            			failureCount++;
            		}
            }


        } catch (SystemCancellationException ex) {
			Logger.debugMessage(this, "Upload Sampling Exception", ex);
        }
        
        currentTraceLog.addActionMessage("upload_test", "<completed/>");
    }
	
	

	private boolean postUploadData(
			String webApplicationURL, String deviceIdentifier, boolean isWifi) throws SystemCancellationException{

		boolean connected = false;;
		Logger.debugMessage(this, "Upload Sampling - posting data");

		try{
			Logger.debugMessage(this, "Upload Sampling - Retrieving server time");

			// Example: a server start time of 1000000 and a 120 ms handshake give 1000120 as the
			// time passed to uploadTest. Values of zero or less, including the -1 failure value,
			// skip posting.
			long startTime = System.currentTimeMillis();
			// the server start time is needed for the calculation of the upload speed
			long speedTestStartTime = getUploadStartTime(deviceIdentifier);
			long endTime = System.currentTimeMillis();

			Logger.debugMessage(this, "Received server start time: " + speedTestStartTime);

			Logger.debugMessage(this, "Session ID received: " + (sessionID != null));
			Logger.debugMessage(this, "Stack Cookie: " + stackName);					

			if(speedTestStartTime > 0){

				long timeToGetServerStartTime = (endTime - startTime);

				Logger.debugMessage(this, "Upload Sampling - Adding time elapsed:" + timeToGetServerStartTime);

				speedTestStartTime = speedTestStartTime + timeToGetServerStartTime;
				currentTraceLog.addActionMessage("upload_post"
						, "<info><data_connection_type>" + ((isWifi)?"WiFi":"Cellular")
						+ "</data_connection_type><server_time_fetch_lag_ms>" + timeToGetServerStartTime
						+ "</server_time_fetch_lag_ms></info>");

				Logger.debugMessage(this, "New Upload Sampling methodology");

				//identify the IP, port and the webAppContextName from the application web server url
				Pattern p = Pattern.compile("(.*)://([^:/]*):?([^/]*)/(.*?)/?");
				Matcher m = p.matcher(webApplicationURL);
				int port;
				String IP;
				String webAppContextName;

				if (m.matches()) {
					IP        = m.group(2);
					if (m.group(3).equals("")) {
						port = 80;
					} else {
						port = Integer.parseInt(m.group(3));
					}

					webAppContextName  = m.group(4);

					uploadHttpConnection =  new UploadSamplingHttpConnection();
					int targetSize =  (isWifi) ? sysConfigManager.getWifiUploadFileSizeBytes() : sysConfigManager.getUploadFileSizeBytes();

					// verify if there has not been a timeout condition
					// if timeout occurs, then terminate the test
					if(terminated){
						throw new TestDurationExpiredException("Test duration expired - terminated");
					}

					// ensure that http connection closes when POST activity finishes
					synchronized (connectionConnectDisconnectMutex) {
						// Holding the mutex while connecting makes terminateTest wait until
						// connect returns before it disconnects.
						uploadHttpConnection.connect(IP, port, sysConfigManager.getDefaultConnectionTimeoutSecs()*1000);
						connected = true;
					}
					try{
						uploadHttpConnection.uploadTest(speedTestStartTime, targetSize,deviceIdentifier,stackName,sessionID,webAppContextName);
					}
					finally{
						// Runs even when uploadTest throws, so the field is cleared and
						// terminateTest never disconnects a finished connection.
						synchronized (connectionConnectDisconnectMutex) {
							uploadHttpConnection.disconnect();
							uploadHttpConnection = null;
						}
					}
					connected = false;

					return true;
				} else {
					Logger.errorMessage(this, "Could not handle webApplicationURL: "+webApplicationURL, null);
					return true;

				}
			}
			else{
				Logger.errorMessage(this,"Cannot retrieve startTime",null);
			}
		}
		catch (IOException ioException) {			
			Logger.debugMessage(this, "Upload POST exception", ioException);

			if(connected){
				if(uploadTestInProgress){// do not add if termination occurs on user cancellation		
					currentTraceLog.addActionMessage("upload_post"
							, "<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
				}
			}
			else{// not connected
				currentTraceLog.addActionMessage("upload_post"
						, "<error type=\"CANNOT_INIT_CONNECTION\"/>");				
			}
		}
		catch (TestDurationExpiredException ex) {
			Logger.debugMessage(this, "Upload POST exception", ex);

			currentTraceLog.addActionMessage("upload_post"
					, "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");

		}
		catch (NullPointerException ex) {

			// usually occurs if disconnect happens
			if(!uploadTestInProgress){
				currentTraceLog.addActionMessage("upload_post"
						, "<error type=\"ERROR_RESPONSE\"><reason>" + ex.getLocalizedMessage()
						+ "</reason><description>" + getXmlExceptionStackTraceDescription(ex)
						+ "</description></error>");
			}
		}
		catch (Exception ex) {   
			Logger.debugMessage(this, "Upload POST exception", ex);

			currentTraceLog.addActionMessage("upload_post"
					, "<error type=\"ERROR_RESPONSE\"><reason>" + ex.getLocalizedMessage()
					+ "</reason><description>" + getXmlExceptionStackTraceDescription(ex)
					+ "</description></error>");
		}    

		// Thrown after the failure has been recorded; performUploadSampling catches it, which ends
		// the posting loop.
		if(cancelled){
			throw new SystemCancellationException();
		}

		return false;
	}

	/**
	 * Non-null only while one post is connecting or running; terminateTest disconnects it under
	 * the mutex to end a post in progress.
	 */
	private UploadSamplingHttpConnection uploadHttpConnection;
	
	@Override
	public void setCurrentTraceLog(TraceLog newTraceLog){
		// Not synchronized; messages from every later test or cancellation go to the new log.
		this.currentTraceLog  = newTraceLog;
	}

}
