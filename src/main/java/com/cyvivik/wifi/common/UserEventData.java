/*
 * Records one user event as a time value, a time-zone string and a type string, with constants for
 * the Wi-Fi on and off types. Values are stored as given; the type is not checked against the
 * constants.
 */
package com.cyvivik.wifi.common;

public class UserEventData {

    public static final String WIFI_ENABLED = "Wi-Fi Enabled";
    public static final String WIFI_DISABLED = "Wi-Fi Disabled";
    
	private long UserEventDate = 0;
	private String UserEventTimeZone = null;
	private String UserEventType = null;

	public long getUserEventDate() {
		return UserEventDate;
	}
	public void setUserEventDate(long userEventDate) {
		UserEventDate = userEventDate;
	}
	public String getUserEventTimeZone() {
		return UserEventTimeZone;
	}
	public void setUserEventTimeZone(String userEventTimeZone) {
		UserEventTimeZone = userEventTimeZone;
	}
	public String getUserEventType() {
		return UserEventType;
	}
	public void setUserEventType(String userEventType) {
		UserEventType = userEventType;
	}
	
}
