/*
 * Adds one flag to the shared throughput type that marks an uplink result as estimated.
 */
package com.att.ndt.androidclient.service.uplink;

import com.att.ndt.androidclient.service.NetworkThroughput;

/**
 * Throughtput measured in uplink direction.
 *
 */
public class UplinkThroughput extends NetworkThroughput {

  /**
   * Starts false, so a result counts as not estimated until setEstimated(true) is called.
   */
  private boolean estimated = false;

  public boolean isEstimated() {
    return estimated;
  }

  public void setEstimated(boolean estimated) {
    this.estimated = estimated;
  }

}
