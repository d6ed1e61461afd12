package com.att.util;

/**
 * Callback for checking a byte cap against the cumulative byte count.
 */
public interface IBytesCapReachedEventListener {
	void checkAndTerminateIfCapReached(int bytesCount);
}
