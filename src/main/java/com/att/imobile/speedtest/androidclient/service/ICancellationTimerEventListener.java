package com.att.imobile.speedtest.androidclient.service;

/**
 * This interface is be used for canceling the test after the 
 * allotted time.
 *
 */
public interface ICancellationTimerEventListener
{
	/**
	 * The methods gets called when the timer expires.
	 */
	void timeElapsed();
}
