/*
 * Message-only WiseException that LocationServices.getLocationInfo catches to fall back to other
 * fixes.
 */
package com.cyvivik.wifi;

public class InvalidLocationsException extends WiseException {
	private static final long serialVersionUID = -765062609457519733L;
	public InvalidLocationsException(String msg) {
        super(msg);
    }
}
