package com.cyvivik.wifi.model;

import com.cyvivik.wifi.common.WisePojo;

import java.util.List;

/**
 * One place of a place search reply: where it is, its types and its vicinity.
 */
public class Results implements WisePojo {

	private Geometry geometry;
	private List<String> types;
	private String vicinity;

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}
}
