package com.att.ndt.androidclient.service.downlink;

import com.att.ndt.androidclient.service.DataConnectionType;
import com.att.ndt.androidclient.service.NdtEventListener;
import com.att.ndt.androidclient.service.SystemCancellationException;
import com.att.ndt.androidclient.service.TraceLog;

/**
 * This interface provides methods to be implemented by a class which calculates
 * the download speed
 */
public interface IDownlinkThroughputTester {

	/**
	 * Method used for computing the download speed between the device and the host.
	 * @param webAppURL           the webapplication URL to be tested.
	 * @param currentTraceLog     the trace log receiving the test results.
	 * @param listener            the listener notified of progress, may be null.
	 * @param dataConnectionType  the current data connection type.
	 * @return                    the downlink throughput achieved.
	 * @throws SystemCancellationException  thrown if test is not allowed to run.
	 */
	public DownlinkThroughput computeDownloadSpeed(String webAppURL, TraceLog currentTraceLog, 
			final NdtEventListener listener, DataConnectionType dataConnectionType) throws SystemCancellationException;	

	/**
	 * Call this method to cancel the test.
	 */
	public void cancelTest(TraceLog currentTraceLog);

}
