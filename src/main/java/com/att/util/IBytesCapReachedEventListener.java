package com.att.util;

/**
 * Callback for checking a byte cap; the implementer defines what interval means.
 */
public interface IBytesCapReachedEventListener {
	void checkAndTerminateIfCapReached(int interval);
}
