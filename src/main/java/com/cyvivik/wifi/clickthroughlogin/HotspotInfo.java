/*
 * Holds one Hotspot; Gson serializes it nested under the key hotspot.
 */
package com.cyvivik.wifi.clickthroughlogin;

public class HotspotInfo {

	private Hotspot hotspot;

	public Hotspot getHotspot() {
		return hotspot;
	}

	public void setHotspot(Hotspot hotspot) {
		this.hotspot = hotspot;
	}

}
