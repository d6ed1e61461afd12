package com.att.imobile.speedtest.androidclient.service;

/**
 * Cancellation timer which tries to cancel the 
 * test when the allotted test duration expires.<br>
 * The listener gets called once the duration passed 
 * to the constructor has elapsed.  
 * 
 */
public class CancellationTimer implements Runnable {
	private int sleepTimeMs;
	private ICancellationTimerEventListener listener;
	private Thread thread;

	/**
	 * Creates cancellation timer with time duration after which 
	 * the cancellation gets called.  
	 * @param timeDurationInSeconds		Duration after which cancellation event gets 
	 * generated.
	 * @param newListener				The event listener which gets called
	 * when the timer expires.
	 */
	public CancellationTimer(int timeDurationInSeconds,
			ICancellationTimerEventListener newListener) {
		// Seconds to milliseconds, e.g. 60 gives 60000. Values above 2147483 seconds overflow int.
		sleepTimeMs = timeDurationInSeconds * 1000;
		this.listener = newListener;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(sleepTimeMs);
			listener.timeElapsed();
		} catch (InterruptedException e) {
			// No operation.
		}
	}

	/**
	 * An interrupt during the sleep ends run() without calling the listener. It does not stop a
	 * listener already running.
	 */
	public void cancel() {
		thread.interrupt();

	}

}
