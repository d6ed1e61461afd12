/*
 * List of HotspotInfo entries; Gson names the JSON array hotspots after the field, not the
 * accessors.
 */
package com.cyvivik.wifi.clickthroughlogin;

import java.util.ArrayList;

public class Hotspots {

    private ArrayList<HotspotInfo> hotspots;

    public ArrayList<HotspotInfo> getHotspotinfoarray() {
        return hotspots;
    }

    public void setHotspotinfoarray(ArrayList<HotspotInfo> hotspotinfoarray) {
        this.hotspots = hotspotinfoarray;
    }

}
