package com.att.ndt.androidclient.service.uplink;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.DataConnectionType;
import com.att.ndt.androidclient.service.NdtEventListener;
import com.att.ndt.androidclient.service.NetworkThroughput;
import com.att.ndt.androidclient.service.SystemCancellationException;
import com.att.ndt.androidclient.service.SystemConfigManager;
import com.att.ndt.androidclient.service.TestDurationExpiredException;
import com.att.ndt.androidclient.service.TraceLog;
import com.att.ndt.androidclient.service.Util;
import com.att.util.CancellationTimer;
import com.att.util.IBytesCapReachedEventListener;
import com.att.util.ICancellationTimerEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs the uplink test: posts payloads that double in size over a raw socket until the
 * cancellation timer, the byte cap or cancelTest ends the run, then fetches the server-side
 * result. If that fetch fails, it falls back to the client-side estimate.
 */
public class UplinkThroughputTesterImpl implements IUplinkThroughputTester
{
	private int uploadResultFetchTimeoutMs;
	private int testDurationLteWifi;
	private int uplinkTestMaxBytes;
	private int testDurationOther;
	private int uploadFileSize;
	private int defaultConnectionTimeoutMs;
	private IBytesCapReachedEventListener bytesCapReachedListner;
	//holds the current test result
	UplinkTestRegister currentTestRegister = new UplinkTestRegister();
	private CancellationTimer cancellationTimer;
	private String IP;
	private int port;
	private String stackName;
	private String sessionID;
	private int successfulPosts;
	private boolean cancelled;
	private UplinkPeakCalculationThread peakCalculationThread;
	private volatile boolean testInProgress;
	private boolean terminated;
	private UploadSamplingHttpConnection uploadHttpConnection;
	private Object connectionConnectDisconnectMutex=new Object();
	private UplinkThroughput clientSideEsimatedThroughput=null;
	private HttpURLConnection httpConnection;
	private String webAppContextName;
	
	/**
	 * Constructs the uplink tester instance, reading the test settings from the configuration.
	 * 
	 * @param sysConfigManager the system configuration manager
	 */
	public UplinkThroughputTesterImpl(SystemConfigManager sysConfigManager){
		this.testDurationOther=sysConfigManager.getUplinkTestDuration();
		this.testDurationLteWifi=sysConfigManager.getUplinkTestDurationLteWifi();
		this.uploadFileSize=sysConfigManager.getUplinkInitPacketBytes();
		// Configuration holds seconds; connections take milliseconds, e.g. 10 s becomes 10000 ms.
		this.defaultConnectionTimeoutMs=sysConfigManager.getDefaultConnectionTimeoutSecs()*1000;
		this.uploadResultFetchTimeoutMs=sysConfigManager.getUplinkResultFetchTimeoutSecs()*1000;
		this.uplinkTestMaxBytes=sysConfigManager.getUplinkTestMaxBytes();
	}
	
	/**
	 * De-activates the active cancellation timer (if any).
	 */
	private void deactivateCancellationTimer()
	{
		if(cancellationTimer!=null)
		{

			cancellationTimer.cancel();
			cancellationTimer=null;
		}
	}

	/**
	 * Activates cancellation timer with the supplied test duration, upon expiry of this timer test is terminated.
	 * 
	 * @param testDuration test duration
	 */
	private void activateCancellationTimer(int testDuration)
	{
		// On expiry, terminateTest clears testInProgress and closes both connections, which ends
		// the posting loop in performUploadSampling.
		cancellationTimer=new CancellationTimer(testDuration, new ICancellationTimerEventListener(){

			@Override
			public void timeElapsed() {
				terminateTest();
			}

		});
	}

	/**
	 * clear Stack session cookie
	 */
	@Override
	public void clearStackSessionCookie() 
	{
		this.stackName=null;
		this.sessionID=null;
	}

	/**
	 * De-activates the active peak calculation thread (if any).
	 */
	private void deactivatePeakCalculationThread()
	{
		if(peakCalculationThread!=null)
		{
			peakCalculationThread.stopProcessing();
			peakCalculationThread=null;
		}
	}	

	/**
	 * Activates bytes cap event listener, which terminates the test upon reaching bytes cap
	 * @param passedUplinkTestBytesCap bytes cap
	 * @return IBytesCapReachedEventListener
	 */
	private synchronized IBytesCapReachedEventListener activateByteCapEventListener(final int passedUplinkTestBytesCap)
	{
		// The listener is created once per instance, so a later call keeps the first cap and
		// ignores the value passed.
		if(bytesCapReachedListner!=null)return bytesCapReachedListner;
		if(passedUplinkTestBytesCap>0)
		{
			bytesCapReachedListner=new IBytesCapReachedEventListener(){

				@Override
				public void checkAndTerminateIfCapReached(int bytesCount) 
				{
					// Strictly greater than: a count exactly equal to the cap does not terminate
					// the test.
					if(bytesCount>passedUplinkTestBytesCap)
					{
						Logger.debugMessage(this,"Bytes cap reached:"+passedUplinkTestBytesCap);
						terminateTest();
					}
				}

			};
		}
		else bytesCapReachedListner=new IBytesCapReachedEventListener(){public void checkAndTerminateIfCapReached(int bytesCount){}};
		return bytesCapReachedListner;
	}

	/**
	 * Clears all state and prepares this instance of uplink tester to provide uplink speed
	 */
	private void init()
	{
		this.cancelled=false;
		this.terminated=false;
		clientSideEsimatedThroughput=null;
	}

	/**
	 * Posts upload data of size <code>targetSize</code> to the server
	 * @param deviceIdentifier device identifier
	 * @param targetSize target size to be uploaded
	 * @param currentTraceLog current trace log
	 * @return 0 if successful 
	 * @throws SystemCancellationException
	 */
	private int postUploadData(String deviceIdentifier,int targetSize, TraceLog currentTraceLog) throws SystemCancellationException
	{
		boolean connected=false;
		long startms=0;
		Logger.debugMessage(this, "Upload Sampling - posting data size:"+targetSize);
		try
		{
			// A new connection is made for each post and kept in the field so terminateTest can
			// close it mid-upload.
			uploadHttpConnection=new UploadSamplingHttpConnection();
			// Checked before startms is set, so a post refused after termination adds no duration.
			if(terminated)throw new TestDurationExpiredException("Test duration expired - terminated");
			startms=System.currentTimeMillis();//start measuring upload time
			// Connect and disconnect share the mutex with terminateTest, so the field is never
			// closed while it is being connected.
			synchronized (connectionConnectDisconnectMutex) {
				uploadHttpConnection.connect(IP,port, defaultConnectionTimeoutMs);
				connected=true;				
			}
			
			// The upload runs outside the mutex, so terminateTest can close the socket during a
			// blocking write, which ends it with an IOException.
			uploadHttpConnection.uploadTest(targetSize, deviceIdentifier, sessionID, this.webAppContextName, currentTestRegister,this.stackName);
			synchronized (connectionConnectDisconnectMutex) {
				try
				{
					uploadHttpConnection.disconnect();
				}catch(Exception ioee){}
				connected=false;
				this.uploadHttpConnection=null;
			}
		}
		catch(IOException ioe)
		{
			Logger.debugMessage(this, "Upload POST exception",ioe);
			
			if(connected)
			{
				// Once the test has been terminated, closing the socket is expected, so that
				// IOException is not recorded.
				if(testInProgress)currentTraceLog.addActionMessage("upload_post", "<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
			}
			else
			{
				currentTraceLog.addActionMessage("upload_post", "<error type=\"CANNOT_INIT_CONNECTION\"/>");
			}
			// Returning -1 skips the cancelled check below; the caller neither counts the post nor
			// doubles the size. The loop still ends, because cancelTest clears testInProgress.
			return -1;
		}
		catch(TestDurationExpiredException tdee)
		{
			Logger.debugMessage(this, "Upload POST exception",tdee);
			currentTraceLog.addActionMessage("upload_post", "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");
			return -1;
		}
		catch(java.lang.NullPointerException npe)
		{
			// An NPE is only recorded once the test is no longer in progress.
			if(!testInProgress)
			{
				/** An NPE may be raised from within the connection when the test was terminated meanwhile,
				 * so it is recorded in the trace log **/
				currentTraceLog.addActionMessage("upload_post", "<error type=\"ERROR_RESPONSE\"><reason>"
						+npe.getLocalizedMessage()+"</reason><description>"
						+Util.getXmlExceptionStackTraceDescription(npe)+"</description></error>");
			}
			return -1;
		}
		catch(Exception e)
		{
			Logger.debugMessage(this, "Upload POST exception",e);
			currentTraceLog.addActionMessage("upload_post", "<error type=\"ERROR_RESPONSE\"><reason>"
					+e.getLocalizedMessage()+"</reason><description>"
					+Util.getXmlExceptionStackTraceDescription(e)+"</description></error>");
			return -1;
		}
		finally
		{
			// The time of failed posts is also added, because startms is set before connecting.
			if(startms>0)
			{
				long thisPostDuration=System.currentTimeMillis()-startms;
				Logger.debugMessage(this, "+duration:"+thisPostDuration);
				currentTestRegister.durationMs+=thisPostDuration;//keep adding to the existing duration
			}
		}
		// Cancellation is raised only after this post's duration has been added.
		if(cancelled)throw new SystemCancellationException();
		// Only a post that completed without an exception reaches here and returns 0.
		return 0;
	}

	/**
	 * Starts uplink sampling test on the supplied <code>webApplicationURL</code>, <code>deviceIdentifier</code> and <code>dataConnectionType</code> and returns number of successful
	 * uplink posts (i.e. probes) that were completed during the test.
	 * 
	 * @param webApplicationURL web application url
	 * @param deviceIdentifier device identifier
	 * @param currentTraceLog current trace log
	 * @param listener NDT event listener (progress)
	 * @param dataConnectionType data connection type
	 */
	@Override
	public synchronized int performUploadSampling(String webApplicationURL,String deviceIdentifier, TraceLog currentTraceLog,NdtEventListener listener,
			DataConnectionType dataConnectionType) throws SystemCancellationException
	{
		init();
		currentTestRegister.init();
		testInProgress=true;		
		successfulPosts=0;
		int targetSize;
		try
		{
			Util.ServerInfo info = Util.extractInfoFromTheURL(webApplicationURL);
			// On an unparsable URL, IP, port and context name keep the values from the previous
			// call.
			if(info == null)
			{
				Logger.errorMessage(this, "Could not handle webApplicationURL: "+webApplicationURL, null);
			}
			else
			{
				this.IP = info.IP;
				this.port = info.port;
				this.webAppContextName = info.webAppContextName;
				
			}
			//test duration depends on the data connection type
			int activationTestDuration;
			// Only LTE and WIFI use the LTE/WiFi duration; every other type, including null, uses
			// testDurationOther.
			if(dataConnectionType!=DataConnectionType.LTE && dataConnectionType!=DataConnectionType.WIFI)
			{
				activationTestDuration=testDurationOther;
			}
			else
			{
				activationTestDuration=testDurationLteWifi;
			}
			Logger.debugMessage(this,"Test duration:"+activationTestDuration);
			activateCancellationTimer(activationTestDuration);
			activateByteCapEventListener(uplinkTestMaxBytes);
			Logger.debugMessage(this, "stackCookie:"+stackName+",JSESSION set:"+(sessionID!=null));
			// The handshake must come before the first post so that sessionID and stackName are
			// set for the raw POST header's cookie.
			generateDummyServerTimeRequest(webApplicationURL, deviceIdentifier, currentTraceLog);
			Logger.debugMessage(this, "stackCookie:"+stackName+",JSESSION set:"+(sessionID!=null));
			// The peak thread shares the register and the byte-cap listener with the posts.
			peakCalculationThread = new UplinkPeakCalculationThread(currentTestRegister, listener, bytesCapReachedListner);
			targetSize=uploadFileSize;
			//keep uploading packets double the size of previous
			while(testInProgress)
			{
				Logger.debugMessage(this, "stackCookie:"+stackName+",JSESSION set:"+(sessionID!=null));
				int retCode=postUploadData(deviceIdentifier, targetSize, currentTraceLog);
				Logger.debugMessage(this, "stackCookie:"+stackName+",JSESSION set:"+(sessionID!=null));
				if(retCode==0)
				{
					successfulPosts++;
					// For example, 32768 bytes, then 65536, then 131072.
					targetSize=targetSize*2;//double the size
				}
			}
		}
		catch(NullPointerException npe)
		{
			deactivateCancellationTimer();
			Logger.debugMessage(this,"Upload Sampling Exception",npe);
		}
		catch(SystemCancellationException sce)
		{
			Logger.debugMessage(this,"Upload Sampling Exception",sce);
		}
		currentTraceLog.addActionMessage("upload_test", "<completed/>");
		return successfulPosts;
	}

	/**
	 * Establish a HTTP connection stream
	 * 
	 * @param url HTTP url
	 * @param timeoutMilliseconds timeout in milliseconds
	 */
	private synchronized void openConnection(URL url, int timeoutMilliseconds) throws IOException, TestDurationExpiredException
	{
		// A terminated test must not open new connections.
		if(terminated)throw new TestDurationExpiredException("Test duration expired - terminated");
		synchronized (connectionConnectDisconnectMutex) {
			Logger.debugMessage(this,"Opening HTTP Connection url:"+url.toString());
			Logger.debugMessage(this,"Timeout:"+timeoutMilliseconds+"ms");
			// Assigned under the mutex so terminateTest sees and closes this connection.
			httpConnection=(HttpURLConnection)url.openConnection();
			Logger.debugMessage(this,"Opening HTTP Connection .. completed");
			httpConnection.setConnectTimeout(timeoutMilliseconds);
			httpConnection.setReadTimeout(timeoutMilliseconds);
		}
	}

	/**
	 * Stops the test and closes the open upload and HTTP connections.
	 */
	private void terminateTest()
	{
		Logger.debugMessage(this, "Terminating test");
		// The flags are set before the connections close, so the loop and the handlers that fail
		// on the closed connection see the test as ended.
		this.terminated=true;
		this.testInProgress=false;
		deactivateCancellationTimer();
		deactivatePeakCalculationThread();
		synchronized (connectionConnectDisconnectMutex) {
			if(uploadHttpConnection!=null)
			{
				try
				{
					uploadHttpConnection.disconnect();
				}catch(Exception e){}				
			}
			if(httpConnection!=null)
			{
				Logger.debugMessage(this, "Disconnecting HTTP Connection");
				try
				{
					httpConnection.disconnect();
				}catch(Exception e){}
				Logger.debugMessage(this, "HTTP Connection disconnected");
				this.httpConnection=null;
			}
		}
	}

	/**
	 * Returns the estimated speed using client side estimation of packet byte counts.
	 * 
	 * @return {@link com.att.ndt.androidclient.service.uplink.UplinkThroughput}
	 */
	@Override
	public synchronized UplinkThroughput getEstimatedSpeed() throws SystemCancellationException 
	{
		// The estimate is cached until init() runs; getUploadSpeed calls init() first, so each
		// fetch recomputes it.
		if(clientSideEsimatedThroughput==null)
		{
			clientSideEsimatedThroughput =new UplinkThroughput();
			populateThroughputResultUsingClientSideEstimation(clientSideEsimatedThroughput);
		}
		return clientSideEsimatedThroughput;
	}

	/**
	 * Returns upload speed of the uplink test upon successful fetch of the server 
	 * side results and when server side result is not available then it returns client side estimation.
	 * 
	 * @param webApplicationURL web application url
	 * @param deviceIdentifier device identifier
	 * @param currentTraceLog current trace log
	 * @return {@link com.att.ndt.androidclient.service.uplink.UplinkThroughput}
	 */
	@Override
	public synchronized UplinkThroughput getUploadSpeed(String webApplicationURL,String deviceIdentifier, 
			TraceLog currentTraceLog) throws SystemCancellationException
	{
		/**we would try fetch speed, if it fails we return the estimated speed **/
		//initialise the result
		boolean connected=false;
		UplinkThroughput speed=new UplinkThroughput();
		// init clears terminated, which a finished sampling run leaves set; otherwise
		// openConnection would refuse the fetch.
		init();
		Logger.debugMessage(this, "Retrieving Upload Speed");
		try
		{			
			URL url=new URL(webApplicationURL+"/UploadTest"+"?cid="+deviceIdentifier);
			openConnection(url, uploadResultFetchTimeoutMs);
			addSessionStackCookie(httpConnection);
			//connects to server 
			httpConnection.connect();
			connected =true;
			int httpCode=httpConnection.getResponseCode();
			if(httpCode==HttpURLConnection.HTTP_OK)
			{
				//amount of data to use for upload rate calculation
				speed.setTotalBytesTransferred(currentTestRegister.packetBytesCount);
				parseServerResponseAndPopulateResult(speed);
				currentTraceLog.addActionMessage("upload_result_fetch", "<success><average_bytes_per_sec raw=\"" + speed.getAverage() + "\">" + speed.getTruncatedMean() + "</average_bytes_per_sec><peak_bytes_per_sec>" + speed.getPeak() + "</peak_bytes_per_sec></success>");
			}
			else 
			{
				Logger.errorMessage(this, "Retrieving Upload Speed failed, HTTP OK not received. RCode:"+httpConnection.getResponseCode(), null);
				currentTraceLog.addActionMessage("upload_result_fetch","<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"+httpCode+"</http_status_code></error>");
				//populate the result using client side estimation because server did not return successful HTTP ok
				speed =getEstimatedSpeed();
			}			
		}
		catch(IOException ioe)
		{
			//populate the result using client side estimation because of exception 
			speed =getEstimatedSpeed();
			// This flag is set on the cached estimate object, so later getEstimatedSpeed calls
			// return it with the flag still set.
			speed.setConnectivityError(true);
			Logger.debugMessage(this, "Exception while retrieving upload speed", ioe);
			if(connected)
			{
				currentTraceLog.addActionMessage("upload_result_fetch","<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj></error>");				
			}
			else
			{
				currentTraceLog.addActionMessage("upload_result_fetch","<error type=\"CANNOT_INIT_CONNECTION\"/>");				
			}
		}
		catch(Exception ioe)
		{
			/** any other exception is handled here: the result is populated using client side estimation
			 * and the error is captured in the trace log.
			 */
			speed =getEstimatedSpeed();
			speed.setConnectivityError(true);
			Logger.debugMessage(this,"Cannot retrieve upload speed",ioe);
			currentTraceLog.addActionMessage("upload_result_fetch","<error type=\"ERROR_RESPONSE\">"
					+"<reason>"+ioe.getLocalizedMessage()+"</reason>"
					+"<description>"+Util.getXmlExceptionStackTraceDescription(ioe)+"</description></error>");						
		}
		finally
		{
			synchronized (connectionConnectDisconnectMutex) {
				if(httpConnection!=null)
				{
					try
					{
						httpConnection.disconnect();
					}catch(Exception e){}
					this.httpConnection=null;
				}
			}
		}
		Logger.debugMessage(this, "Upload Speed:"+speed.truncatedMean);
		Logger.debugMessage(this, "Peak Upload Speed:"+speed.peak);
		return speed;
	}

	/**
	 * Adds the given session and stack cookies to the supplied HTTP connection
	 * @param conn HTTP connection request property, which may include, set session cookie value
	 */
	private void  addSessionStackCookie( HttpURLConnection conn)
	{
		if(this.sessionID!=null)
		{
			// The cookie is only sent once a JSESSIONID has been received.
			String cookieString = "stack=" + this.stackName + "; JSESSIONID=" + this.sessionID;
			Logger.debugMessage(this,"Adding Cookie: stack="+this.stackName+", JSESSIONID set");
			conn.setRequestProperty("Cookie", cookieString);
		}
	}

	/**
	 * Retrieves session and stack cookies from the supplied HTTP header fields. 
	 * @param headerFields HTTP header fields
	 */
	private void processHeaderFields(Map<String,List<String>> headerFields)
	{
		// Obtain new session id.
		List<String> cookieList = headerFields.get("set-cookie");
		// A response without a Set-Cookie header keeps the cookies already held.
		if(cookieList==null)return;
		for (String cookie : cookieList)
		{
			if (cookie.startsWith("stack"))
			{
				// Takes everything after the first '=': "stack=s1; Path=/" gives "s1; Path=/".
				stackName = cookie.substring(cookie.indexOf('=') + 1);
				Logger.debugMessage(this,"Received stackName:"+stackName);
			}
			else if (cookie.startsWith("JSESSIONID"))
			{

				// Needs a ';' after the value: "JSESSIONID=ab12; Path=/" gives "ab12"; without the
				// ';' substring throws.
				sessionID = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
				Logger.debugMessage(this,"Received JSESSIONID");
			}
		}
	}

	/**
	 * Populates the supplied result with estimated values of upload speed.
	 * @param speed 
	 */
	private void populateThroughputResultUsingClientSideEstimation(UplinkThroughput speed)
	{
		//can use the estimated speed calculated on client side
		if(currentTestRegister.packetBytesCount>0)
		{
			Logger.debugMessage(this,"Using Client Side Uplink Estimation: testResult.durationMs:"+currentTestRegister.durationMs);				
			speed.setTotalBytesTransferred(currentTestRegister.packetBytesCount);
			// Guards against dividing by a zero or very short duration. For example, 6,000,000 bytes over
			// 3000 ms gives 2,000,000 bytes/s; at 1000 ms or less the average is 0.
			if(currentTestRegister.durationMs>1000)
			{
				speed.setAverage(currentTestRegister.packetBytesCount/(currentTestRegister.durationMs/1000.0));
			}
			else
			{
				Logger.debugMessage(this,"client estimation currentTestRegister.packetBytesCount: "+currentTestRegister.packetBytesCount);
				speed.setAverage(0);
			}
			//sort bytes count each second
			Collections.sort(currentTestRegister.sampleEachSecond);
			long totalSize=currentTestRegister.sampleEachSecond.size();
			// With 20 samples, bottomSamplesToDiscard=6 and topSamplesToDiscard=2, so indices 6 to 17 (12 samples) are
			// averaged. With 3 samples both are 0 and all 3 are used.
			int bottomSamplesToDiscard=(int)(totalSize*0.3);
			int topSamplesToDiscard=(int)(totalSize*0.1);
			long total=0;
			//keeping only 60% of data in the middle of the sample
			//ignoring the bottom 30% and top 10%
			//calculating the average speed
			for(int i=bottomSamplesToDiscard;i<totalSize-topSamplesToDiscard;i++)
			{
				total+=currentTestRegister.sampleEachSecond.get(i);
			}
			// No samples gives a mean of 0 rather than a division by zero.
			if((totalSize-bottomSamplesToDiscard-topSamplesToDiscard)>0)
				speed.setTruncatedMean(((double) total)/(totalSize-bottomSamplesToDiscard-topSamplesToDiscard));
			else
				speed.setTruncatedMean(0);
			speed.setPeak(currentTestRegister.peakThroughput);
			speed.setEstimated(true);
		}
		else// there is no data available from the client side estimation
		{
			// -1 marks that the client side has no data at all.
			speed.setAverage(-1.0);
			speed.setTruncatedMean(-1.0);
			speed.setPeak(-1);
			speed.setEstimated(true);
		}
		
	}

	/**
	 * Closes the underlying HTTP connection and stops the uplink sampling test.
	 * @param currentTraceLog 
	 */
	@Override
	public void cancelTest(TraceLog currentTraceLog)
	{
		//didn't reach completion and propagate SystemCancellationException
		//we need to interrupt any blocking i/o
		cancelled=true;
		terminateTest();
	}

	/**
	 * parse Server Response And Populate Result
	 * @param speed
	 * @throws IOException
	 */
	private void parseServerResponseAndPopulateResult(NetworkThroughput speed) throws IOException
	{
		// Header keys are looked up in lower case. A missing header or a non-numeric body throws,
		// and getUploadSpeed then falls back to the estimate.
		Map<String,List<String>> headerFields=httpConnection.getHeaderFields();
		Logger.debugMessage(this,"Received headers: "+headerFields.toString());
		InputStream is=httpConnection.getInputStream();
		StringBuffer buffer=new StringBuffer();
		try
		{
			int byt=is.read();
			// Reading stops at end of stream or at a zero byte; each byte becomes one char.
			while(byt>0)
			{
				buffer.append((char)byt);
				byt=is.read();
			}	
		}
		catch(IOException e) 
		{
			throw e;
		}
		finally
		{
			// A result read means sampling is over, whether or not reading failed.
			testInProgress=false;
			try{is.close();}catch(IOException ce){}
		}
		String body=buffer.toString();
		Logger.debugMessage(this,"body:"+body);		
		speed.setAverage(Double.parseDouble(body));
		speed.setPeak(Integer.parseInt(headerFields.get("peakuploadbps").get(0)));
		speed.setTruncatedMean(Double.parseDouble(headerFields.get("caluploadbps").get(0)));				
	}

	/**
	 * Sends the upload start handshake request to the server and picks up the session and stack cookies
	 * from the response headers.
	 * @param webApplicationURL 
	 * @param deviceIdentifier 
	 * @param currentTraceLog 
	 */
	private void generateDummyServerTimeRequest(String webApplicationURL, String deviceIdentifier, TraceLog currentTraceLog) throws SystemCancellationException
	{
		boolean connected=false;
		try
		{
			// Only the cookies of this response are used; its body is never read.
			URL url =new URL(webApplicationURL+"/UploadTest"+ "?startcid=" + deviceIdentifier+"&getstarttime=1");
			//connects to the server 			
			openConnection(url, this.defaultConnectionTimeoutMs);
			addSessionStackCookie(httpConnection);	
			httpConnection.connect();
			connected=true;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				//parses the session id and stack from the response headers
				Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
				Logger.debugMessage(this, "Received headers:" +headerFields);
				processHeaderFields(headerFields);
			}
			else
			{
				Logger.errorMessage(this, "Couldn't retrieve upload start time HTTP Response Code:" + responseCode,null);
				currentTraceLog.addActionMessage("upload_server_handshake", "<error type=\"INVALID_RESPONSE\""+
						"><response_obj>!NULL"+"</response_obj><http_status_code>"+responseCode+"</http_status_code></error>");							
			}
		}
		catch(TestDurationExpiredException tdee)
		{
			Logger.debugMessage(this, "Cannot fetch upload start time",tdee);
			currentTraceLog.addActionMessage("upload_server_handshake", "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");							
		}
		catch(IOException ioe)
		{
			Logger.debugMessage(this, "Cannot fetch upload start time",ioe);
			if(connected)
			{
				currentTraceLog.addActionMessage("upload_server_handshake", "<error type=\"INVALID_RESPONSE\"><response_obj>NULL</response_obj></error>");							
			}
			else if(testInProgress)
			{
				currentTraceLog.addActionMessage("upload_server_handshake", "<error type=\"CANNOT_INIT_CONNECTION\"/>");							
			}
		}
		if(cancelled)throw new SystemCancellationException();
	}
}
