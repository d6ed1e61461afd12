package com.cyvivik.wifi.analytics;

/**
* @file CrashAnalytics.java
* <B>Privileges required: </B>no <BR>
*/

public class CrashAnalytics {
}
