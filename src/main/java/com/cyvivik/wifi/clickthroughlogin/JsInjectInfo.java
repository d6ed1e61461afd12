/*
 * Plain holder for an injection string and two second counts, a settle-URL wait and a test-cancel
 * wait, exposed through getters and setters. Values are stored as given with no range checks;
 * unset ints read as 0 and the string as null.
 */
package com.cyvivik.wifi.clickthroughlogin;

public class JsInjectInfo{


	private int m_iWaitToSettleUrlInSeconds;
	private int m_iWaitToTestCancelInSeconds;
	private String m_strJsInjection;

	public int getWaitToSettleUrlInSeconds() {
		return m_iWaitToSettleUrlInSeconds;
	}

	public void setWaitToSettleUrlInSeconds(int iWaitToSettleUrlInSeconds) {
		m_iWaitToSettleUrlInSeconds = iWaitToSettleUrlInSeconds;
	}

	public int getWaitToTestCancelInSeconds() {
		return m_iWaitToTestCancelInSeconds;
	}

	public void setWaitToTestCancelInSeconds(int iWaitToTestCancelInSeconds) {
		m_iWaitToTestCancelInSeconds = iWaitToTestCancelInSeconds;
	}

	public String getJsInjection() {
		return m_strJsInjection;
	}

	public void setJsInjection(String strJsInjection) {
		m_strJsInjection = strJsInjection;
	}

}
