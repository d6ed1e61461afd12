/*
 * Callback a CancellationTimer invokes once its sleep completes uninterrupted.
 */
package com.att.util;

public interface ICancellationTimerEventListener {
	void timeElapsed();
}
