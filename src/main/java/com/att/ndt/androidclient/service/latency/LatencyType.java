/*
 * Two kinds of latency measurement: by ICMP or by HTTP.
 */
package com.att.ndt.androidclient.service.latency;

public enum LatencyType {
    ICMP_LATENCY, HTTP_LATENCY
}
