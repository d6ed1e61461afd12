package com.cyvivik.wifi.model;

/**
 * Latitude and longitude of a place search result.
 */
public class Location {

	private double lat;
	private double lng;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
