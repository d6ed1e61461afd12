package com.cyvivik.wifi.model;

/**
 * Geometry of a place search result; only its location is kept.
 */
public class Geometry {

	private Location location;

	public void setLocation(Location location) {
		this.location = location;
	}
}
