package com.att.ndt.androidclient.service.uplink;

import com.att.ndt.androidclient.service.DataConnectionType;
import com.att.ndt.androidclient.service.NdtEventListener;
import com.att.ndt.androidclient.service.SystemCancellationException;
import com.att.ndt.androidclient.service.TraceLog;

/**
 * <code>IUplinkThroughputTester</code>.
 */
public interface IUplinkThroughputTester {

  /**
   * @param webApplicationURL
   *     - the server's web application URL
   * @return Throughput that is measured in Uplink direction.
   */
  public UplinkThroughput getUploadSpeed(String webApplicationURL, String deviceIdentifier, TraceLog traceLog)
      throws SystemCancellationException;

  /**
   * @param webApplicationURL
   *     - the server's web application URL
   * @return measured time
   */
  public int performUploadSampling(String webApplicationURL, String deviceIdentifier, TraceLog traceLog,
                                   NdtEventListener listener, DataConnectionType dataConnectionType)
      throws SystemCancellationException;

  /**
   * Cancel performUploadSampling/getUploadSpeed method in previosly running tests.
   */
  public void cancelTest(TraceLog traceLog);

  /**
   * Clears the stack session cookie.
   */
  public void clearStackSessionCookie();

  /**
   * @return Throughput that is estimated in Uplink direction
   */
  public UplinkThroughput getEstimatedSpeed() throws SystemCancellationException;

}
