/*
 * Holds the minimum, average and maximum latency in milliseconds and the LatencyType of one test;
 * the testers write the package-private fields directly, using negative values as their error
 * codes. Each latency getter hands the stored value to Util.resultPassThrough and may throw the
 * NdtException it declares.
 */
package com.att.ndt.androidclient.service.latency;

import com.att.ndt.androidclient.service.NdtException;
import com.att.ndt.androidclient.service.Util;

public class LatencyResult
{
    int averageLatencyMs;
    int maximumLatencyMs;
    int minimumLatencyMs;
    LatencyType type;

    public int getAverageLatencyMs() throws NdtException
    {
        return Util.resultPassThrough(averageLatencyMs);
    }

    public int getMaximumLatencyMs() throws NdtException
    {
        return Util.resultPassThrough(maximumLatencyMs);
    }

    public int getMinimumLatencyMs() throws NdtException
    {
        return Util.resultPassThrough(minimumLatencyMs);
    }

    public void setAverageLatencyMs(int averageLatencyMs)
    {
        this.averageLatencyMs = averageLatencyMs;
    }

    public void setMinimumLatencyMs(int minimumLatencyMs)
    {
        this.minimumLatencyMs = minimumLatencyMs;
    }

    public void setMaximumLatencyMs(int maximumLatencyMs)
    {
        this.maximumLatencyMs = maximumLatencyMs;
    }

    public LatencyType getType()
    {
        return type;
    }

    public void setType(LatencyType type)
    {
        this.type = type;
    }
}
