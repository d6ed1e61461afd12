/*
 * Contract for latency testers: testLatency runs one test, cancelTest stops it early.
 */
package com.att.ndt.androidclient.service.latency;

import com.att.ndt.androidclient.service.TraceLog;

public interface ILatencyTester
{
    LatencyResult testLatency(String host, final TraceLog currentTraceLog);

    void cancelTest(TraceLog traceLog);
}
