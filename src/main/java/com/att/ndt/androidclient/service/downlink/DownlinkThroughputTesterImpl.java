package com.att.ndt.androidclient.service.downlink;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.Constants;
import com.att.ndt.androidclient.service.DataConnectionType;
import com.att.ndt.androidclient.service.NdtEventListener;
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
import java.util.ArrayList;
import java.util.Collections;

/**
 * This class provides methods for testing download speeds (both data transfer and
 * ttfb) 
 */
public class DownlinkThroughputTesterImpl implements IDownlinkThroughputTester {
	private int downloadTestDuration;
	private int defaultConnectionTimeoutMs;
	private int downloadTestDurationLteWiFi;
	private int downlinkTestMaxBytes;
	
	private CancellationTimer cancellationTimer;

	private IBytesCapReachedEventListener bytesCapReachedListner;
	private boolean terminated;
	private volatile boolean downloadTestInProgress; 
	private Thread peakCalculationThread;
	
	private HttpURLConnection httpConnection;	
	
	private Object connectionConnectDisconnectMutex = new Object();
	
	/**
	 * Build a downloadSpeedTester object.
	 * 
	 * @param sysConfigManager    the system configuration manager handler.
	 */
	public DownlinkThroughputTesterImpl(SystemConfigManager sysConfigManager) {
		downloadTestDuration = sysConfigManager.getDownlinkTestDuration();		
		// Milliseconds, the unit setConnectTimeout and setReadTimeout expect.
		defaultConnectionTimeoutMs = sysConfigManager.getDefaultConnectionTimeoutSecs() * 1000;
		downloadTestDurationLteWiFi = sysConfigManager.getDownlinkTestDurationLteWifi();
		downlinkTestMaxBytes = sysConfigManager.getDownlinkTestMaxBytes();
	}
	

	/**
	 * Initializes the test
	 */
	private void initTest() {
		// Must be reset before connecting, or openConnection refuses every request of a new test.
		this.terminated = false;
	}

	/**
	 * Terminates the test once the timeout elapses
	 * @param timeout   the timeout passed to the cancellation timer
	 */
	private void activateCancellationTimer(int timeout) {
		cancellationTimer = new CancellationTimer(timeout,
				new ICancellationTimerEventListener() {
					/**
					 * {@inheritDoc}
					 */
					@Override
					public void timeElapsed() {
						terminateTest();
					}
				});
	}
	
	/**
	 * The activateByteCapEventListener function is used by the download test to check how 
	 * much data has been transferred and continue the download test 
	 * until the amount of data exceeds passedDownlinkTestBytesCap.
	 *  
	 * @param passedDownlinkTestBytesCap
	 * @return An object that contains a checkAndTerminateIfCapReached method and should be invoked by the
	 * method that computes bytes transferred.  The object is held in a member variable and reused
	 * once created.
	 */
	private synchronized IBytesCapReachedEventListener activateByteCapEventListener(final int passedDownlinkTestBytesCap) {
		// Built once and reused, so the cap from the first call stays in force for every later
		// test.
		if (bytesCapReachedListner != null) {
			return bytesCapReachedListner;
		} else if (passedDownlinkTestBytesCap <= 0) {
			// No cap configured, so nothing happens.
			bytesCapReachedListner = new IBytesCapReachedEventListener() {

						/**
						 * Does nothing, as no byte cap is set.
						 */
						@Override
						public void checkAndTerminateIfCapReached(int bytesReceived) {
						}
					};
			return bytesCapReachedListner;
		} else {
			bytesCapReachedListner = new IBytesCapReachedEventListener() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void checkAndTerminateIfCapReached(int bytesReceived) {
					// Strictly greater: reaching exactly the cap does not terminate the test.
					if (bytesReceived > passedDownlinkTestBytesCap) {
						terminateTest();
					}
				}
			};
			return bytesCapReachedListner;
		}
	}

	/**
	 * Computes the downlink speed
	 * 
	 * @param webAppURL
	 *            the webapplication URL to be tested
	 * @param currentTraceLog
	 *            the trace log receiving the test results
	 * @param listener
	 *            the listener notified of progress, may be null
	 * @param dataConnectionType
	 *            the current data connection type
	 * 
	 * @return the downlink throughput achieved
	 */
	@Override
	public synchronized DownlinkThroughput computeDownloadSpeed(
			final String webAppURL, TraceLog currentTraceLog,
			final NdtEventListener listener, final DataConnectionType dataConnectionType)
			throws SystemCancellationException {		
						
		final boolean[] serverErrorArray = { false };
		final boolean[] serverUnreachableArray = { false };
		
		final int downloadTestDurationForDataConnection;
		
		// Pick the downlink test duration for the connection type
		if (dataConnectionType == DataConnectionType.LTE
				|| dataConnectionType == DataConnectionType.WIFI) {
			downloadTestDurationForDataConnection = downloadTestDurationLteWiFi;
		} else {
			downloadTestDurationForDataConnection = downloadTestDuration;
		}
		
		Logger.debugMessage(this, "Test duration:" + downloadTestDurationForDataConnection);

		initTest();		
		// Set before the sampling thread starts, otherwise its loop exits at once.
		downloadTestInProgress = true;	
		Logger.debugMessage(this, "Testing download speed");
		
		final DownlinkThroughput speed = new DownlinkThroughput();
		final long[] startDownloadTestTime = new long[1];
		
		
		
		// When the timer fires, terminateTest clears downloadTestInProgress and disconnects the
		// connection. A blocked read then fails and the loops below end.
		activateCancellationTimer(downloadTestDurationForDataConnection);
		activateByteCapEventListener(downlinkTestMaxBytes);
		
		/*
		 * Register to hold the amount of bytes downloaded and the peak download speed
		 * during the test
		 */
		class DownloadCalculationRegister {
			/**
			 * Written by the download loop and read by the sampling thread.
			 */
			int packetBytesCount = 0; 
			int peakDownload = 0;
			
			/*
			 * Stores the sample taken in each 1 second interval for calculating the truncated mean speed.
			 */
			ArrayList<Integer> sampleEachSecond;
			
			/**
			 * @param size size of array list required, which will be dependent on test duration
			 */
			DownloadCalculationRegister(int size) {
				sampleEachSecond = new ArrayList<Integer>(size);				
			}			
		}
		
		final DownloadCalculationRegister downloadCalRegister = new DownloadCalculationRegister(
				downloadTestDurationForDataConnection);
		// activate the peak calculator
		peakCalculationThread = new Thread() {
			int previouslyProcessedBytes; 
			public void run() {
				
				try {
					// Ends when terminateTest interrupts the sleep or clears the flag.
					while (downloadTestInProgress) {
						/*
						 * Peak calculation thread runs every second to find the maximum delta
						 * of bytes downloaded since the previous sample
						 */
						Thread.sleep(1000);						
						int newBytesReceived = downloadCalRegister.packetBytesCount - previouslyProcessedBytes;
						
						Logger.debugMessage(this, "DownloadPeakCalc:additionalBytesReceived:" + newBytesReceived);
						boolean isPeak = false;
						
						if (newBytesReceived > downloadCalRegister.peakDownload) {
							isPeak = true;
							downloadCalRegister.peakDownload = newBytesReceived;
							Logger.debugMessage(this, "DownloadPeakCalc:newPeak:" + newBytesReceived);							
						} 
						
						if (listener != null) {
							listener.currentDownlinkThroughput(newBytesReceived, isPeak);
						}
						
						downloadCalRegister.sampleEachSecond.add(newBytesReceived);
						previouslyProcessedBytes = downloadCalRegister.packetBytesCount;
						// The cap is only checked once per second, so up to one second of extra
						// data can arrive past the cap.
						bytesCapReachedListner.checkAndTerminateIfCapReached(downloadCalRegister.packetBytesCount);
					}
				} catch (InterruptedException e) {				
				} 				
			}
		};
		
		peakCalculationThread.start();
		
		startDownloadTestTime[0] = System.currentTimeMillis();
				
		boolean firstResponseReceived = false;
		
		// Read buffer for the downloaded data
		final byte[] inputBufferByteArr = new byte[Constants.DOWNLINK_READ_BUFFER];		
		
		// Opens a new request after each end of stream or error, until terminateTest stops the
		// test. Failures do not end the test early.
		while (downloadTestInProgress) {
			InputStream is = null;
			boolean connected = false;
			try {
				// Download Speed is to be run for a specified time
				// or until specified number of bytes - hence run in a loop				

				URL url = new URL(webAppURL
						+ "/DownloadTest");

				openConnection(url, defaultConnectionTimeoutMs);
				connected = true;
				int httpResponse = httpConnection.getResponseCode();
				
				if (httpResponse == HttpURLConnection.HTTP_OK) {
					
					// Only the first 200 response sets the value, measured from the start of the test.
					if (!firstResponseReceived) {
						firstResponseReceived = true;
						speed.setTimeToFirstByte((int) (System.currentTimeMillis() - startDownloadTestTime[0]));

						if (listener != null) {
							listener.timeToFirstByteCalculated(speed
									.getTimeToFirstByte());
						}
					
						// From here on, the start time marks the first 200 response, so the reported
						// duration covers the time after it.
						startDownloadTestTime[0] =  System.currentTimeMillis();
					}
					
					Logger.debugMessage(this,
							"Download Speed - HTTP OK Response");
					
					is = httpConnection.getInputStream();
					
					while (true) {
						int bytesRead = is.read(inputBufferByteArr, 0,
								inputBufferByteArr.length);
						
						if (bytesRead < 0) { // No more data to read - EOF
							break;
						} 
						downloadCalRegister.packetBytesCount += bytesRead;
					} 
				} else {
					serverErrorArray[0] = true;
					Logger.errorMessage(this, "HTTP OK not received, Response Code:" + httpConnection.getResponseCode(), null);
					currentTraceLog.addActionMessage("download_test",
							"<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>" + httpResponse
							+ "</http_status_code></error>");
				}
			} catch (IOException ex) {
				Logger.debugMessage(this, "Exception while testing download speed",ex);
				// A failure after connecting, including the disconnect made by terminateTest, is
				// logged as a broken stream rather than a failed connection.
				if (connected) {
					currentTraceLog.addActionMessage("download_test",
							"<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
				} else {
					currentTraceLog.addActionMessage("download_test",
							"<error type=\"CANNOT_INIT_CONNECTION\"/>");
				}
				// This flag only affects the result when no bytes at all were received.
				serverUnreachableArray[0] = true;
			} catch (Throwable ex) {
				Logger.debugMessage(this, "Exception while testing download speed",ex);
				currentTraceLog.addActionMessage(
						"download_test",
						"<error type=\"ERROR_RESPONSE\"><reason>" + ex.getLocalizedMessage()
								+ "</reason><description>" + Util.getXmlExceptionStackTraceDescription(ex)
								+ "</description></error>");
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore
					}
				}
				synchronized (connectionConnectDisconnectMutex) {
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
				}
			}
		} 

		long endDownloadTime = System.currentTimeMillis();
		
		try {
			peakCalculationThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		long downloadLengthMillis = endDownloadTime - startDownloadTestTime[0];
		// Whole seconds, truncated: 2999 ms gives 1.
		long downloadLength = downloadLengthMillis / 1000;

		/*
		 * In case the web application url is not responding
		 * or if it is returning errors,
		 * then return the following values with corresponding message
		 */
		if (downloadCalRegister.packetBytesCount == 0) {
			// Results of -2 mean the server answered with an error, and -1 means it was
			// unreachable. When both happened, -2 wins. Any bytes received skip both.
			if (serverErrorArray[0]) {
				speed.setTruncatedMean(Constants.SERVER_COMMUNICATION_ERROR_CODE);
				speed.setAverage(Constants.SERVER_COMMUNICATION_ERROR_CODE);
				speed.setPeak(Constants.SERVER_COMMUNICATION_ERROR_CODE);
				return speed;
			} else if (serverUnreachableArray[0]) {
				speed.setTruncatedMean(Constants.SERVER_UNREACHABLE_ERROR_CODE);
				speed.setAverage(Constants.SERVER_UNREACHABLE_ERROR_CODE);
				speed.setPeak(Constants.SERVER_UNREACHABLE_ERROR_CODE);
				return speed;
			}
		}
		
		ArrayList<Integer> samplesArray = downloadCalRegister.sampleEachSecond;
		int stretchCount = 0;
		int stretchedPacketBytesCount = downloadCalRegister.packetBytesCount;
		int lastSampleValue = samplesArray.isEmpty() ? 0 : samplesArray.get(samplesArray.size() - 1);
		
		int lastSampleVal = lastSampleValue > 0 ? lastSampleValue : 0;
		while (stretchCount > 0 && lastSampleVal > 0) {
			Logger.debugMessage(this, "Stretch(" + lastSampleVal + "):" + stretchCount);
			stretchCount--;
			samplesArray.add(lastSampleVal);
			stretchedPacketBytesCount += lastSampleVal;
			downloadLength++;
			downloadLengthMillis += 1000;
		}
		
		// truncated mean calculation
		int size = samplesArray.size();

		// How many entries to discard at top/bottom
		int bottomSamplesToDiscard = (int) (size * 0.3);
		
		int topSamplesToDiscard = (int) (size * 0.1);
		
		long bytesComputedForSpeed = 0;
		
		// Sorts the sample list in place, ascending. The lowest 30% and highest 10% are then
		// dropped. For example, 10 samples drop indices 0 to 2 and 9, and the 6 in between are
		// averaged. With 1 sample, nothing is dropped.
		Collections.sort(samplesArray);
		
		for (int i = bottomSamplesToDiscard; i < size - topSamplesToDiscard; i++) {
			bytesComputedForSpeed += samplesArray.get(i);
		}
		
		double downloadSpeed = (double) bytesComputedForSpeed
				/ (size - topSamplesToDiscard - bottomSamplesToDiscard);
		
		speed.setTruncatedMean(downloadSpeed);
		
		Logger.debugMessage(this, 
				"Download test duration:" + downloadLength);
		
		Logger.debugMessage(this, 
				"Download bytes received:" + downloadCalRegister.packetBytesCount);
		
		// Avoid dividing by a zero duration
		if (downloadLengthMillis > 0) {
			// Uses the duration in milliseconds and floating point division, so the fraction is kept.
			speed.setAverage(stretchedPacketBytesCount * 1000.0 / downloadLengthMillis);
			// The total byte count is only recorded when the duration is positive.
			speed.setTotalBytesTransferred(downloadCalRegister.packetBytesCount);
		} else {
			speed.setAverage(0d);
		}

		speed.setPeak(downloadCalRegister.peakDownload);
		
		currentTraceLog.addActionMessage("download_test",
				"<success><start_time>"
						+ startDownloadTestTime[0]
						+ "</start_time><end_time>"
						+ endDownloadTime
						+ "</end_time><duration>"
						+ downloadLength
						+ "</duration><bytes_received>"
						+ downloadCalRegister.packetBytesCount
						+ "</bytes_received><average_bytes_per_sec raw=\""
						+ speed.average
						+ "\">"
						+ speed.truncatedMean					
						+ "</average_bytes_per_sec><peak_bytes_per_sec>"
							+ speed.peak + "</peak_bytes_per_sec></success>");
		
		Logger.debugMessage(this, "Download Speed Avg:" + speed.truncatedMean);
		Logger.debugMessage(this, "Download Speed Peak:" + speed.peak);
		
		return speed;

	}

	/**
	 * Can be called from the timer, the sampling thread or cancelTest while computeDownloadSpeed
	 * holds this object's monitor. Making it synchronized would block it until the test ended on
	 * its own.
	 */
	private void terminateTest() {
		Logger.debugMessage(this, "Terminating test");
		this.terminated = true;
		downloadTestInProgress = false; // will stop computing the download speed	
		
		if (peakCalculationThread != null) {
			peakCalculationThread.interrupt();
		}
		
		deactivateCancellationTimer();

		// Shares the mutex with openConnection, so the connection is not being replaced while it
		// is disconnected.
		synchronized (connectionConnectDisconnectMutex) {
			if (httpConnection != null) {
				Logger.debugMessage(this,
						"Disconnecting HTTP Connection");
				try {
					httpConnection.disconnect();
				} catch (Exception ex) {
					// Ignore
				}
				Logger.debugMessage(this,
						"HTTP Connection disconnected");
				// Cleared so that repeated termination calls do not disconnect again.
				httpConnection = null;
			}
		}		
	}
	
	/**
	 * Disable the cancellation by timeout test
	 */
	private void deactivateCancellationTimer() {
		if (cancellationTimer != null) {
			cancellationTimer.cancel();
			// Cleared so that repeated calls do nothing.
			cancellationTimer = null;
		}
	}

	/**
	 * Call this method to cancel the test.
	 */
	@Override
	public void cancelTest(TraceLog currentTraceLog) {
		// Safe to call while a test runs, since it does not wait for this object's monitor.
		Logger.debugMessage(this, "Cancelling test");
		
		if (currentTraceLog != null) {
			currentTraceLog.addActionMessage("test_timeout", "");
		}
		
		terminateTest();
	}
	
	/**
	 * Opens and connects the HTTP connection to the given URL.
	 * 
	 * @throws IOException
	 * @throws TestDurationExpiredException if the test was already terminated
	 */
	private synchronized void openConnection(URL url, int timeoutMilliseconds)
	throws IOException, TestDurationExpiredException {
		openConnection(url, timeoutMilliseconds, true);
	}
	
	/**
	 * Opens the HTTP connection to the given URL, connecting it if requested.
	 * 
	 * @throws IOException
	 * @throws TestDurationExpiredException if the test was already terminated
	 */
	private synchronized void openConnection(URL url, int timeoutMilliseconds,  boolean connect)
	throws IOException, TestDurationExpiredException {
		// A loop pass that starts after termination fails here instead of opening a new request.
		if (terminated) {
			throw new TestDurationExpiredException("Test duration expired - terminated");
		}
		
		synchronized (connectionConnectDisconnectMutex) {
			Logger.debugMessage(this, "Opening HTTP Connection " + "url:"
					+ url.toString());
			Logger.debugMessage(this, "Timeout:" + timeoutMilliseconds + "ms");
			
			httpConnection = (HttpURLConnection) url.openConnection();
			
			Logger.debugMessage(this,
					"Opening HTTP Connection .. completed");

			// The same millisecond value limits both connecting and each read.
			httpConnection.setConnectTimeout(timeoutMilliseconds);
			httpConnection.setReadTimeout(timeoutMilliseconds);

			if (connect) {
				httpConnection.connect();
			}
		}
	}	
}
