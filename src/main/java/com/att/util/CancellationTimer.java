/*
 * Runs a one-shot countdown on a thread that the constructor starts; after the given seconds it
 * calls the listener's timeElapsed, unless cancel interrupts the sleep first.
 */
package com.att.util;

import com.att.ndt.androidclient.Logger;

public class CancellationTimer implements Runnable {	
	private int sleepTimeMs;
	private ICancellationTimerEventListener listener;
	private Thread thread;
	
	public CancellationTimer(int triggerAfterSeconds, ICancellationTimerEventListener newListener) {
		// Converts seconds to milliseconds, e.g. 5 gives 5000.
		sleepTimeMs = triggerAfterSeconds * 1000;
		Logger.debugMessage(this, "sleepTimeMs:" + sleepTimeMs);
		listener = newListener;
		thread = new Thread(this);
		thread.start();
	}	
	
	@Override
	public void run() {			
		try {
			Thread.sleep(sleepTimeMs);
			listener.timeElapsed();
		} catch (InterruptedException e) {
			// Nothing done
		}
	}
	
	public void cancel() {
		thread.interrupt();
	}
}
