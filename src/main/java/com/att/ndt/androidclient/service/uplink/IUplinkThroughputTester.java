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
   * @param sampleId
   *     - debug marking for app
   * @return Throughput that is measured in Uplink direction.
   */
  public UplinkThroughput getUploadSpeed(String sampleId, String stackSessionCookie, TraceLog traceLog)
      throws SystemCancellationException;

  /**
   * @param sampleId
   *     - debug marking
   * @return measured time
   */
  public int performUploadSampling(String sampleId, String stackSessionCookie, TraceLog traceLog,
                                   NdtEventListener newEventListener, DataConnectionType newcurrentDataConnection)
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
