/*
 * Turns one JSON object into a CellSiteDetails by reading a MAC address string and three integer
 * keys. A missing key or a non-numeric value makes createFromJson throw JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.CellSiteDetails;
import com.cyvivik.wifi.common.WisePojo;

import org.json.JSONException;
import org.json.JSONObject;

public class CellSiteDetailsFactory implements WisePojoFactory<WisePojo> {
	
	private static final String MAC_ADDRESS_KEY = "MAC_Address";
	private static final String RSSI_KEY = "RSSI";
	private static final String CELL_SITE_ID_KEY = "PrimaryCellid";
	private static final String ALT_SITE_KEY = "NeighborCellid_or_PSC";

	/**
	 * Declared as returning WisePojo, so callers that need CellSiteDetails setters or getters must
	 * cast the result.
	 */
	@Override
	public WisePojo createFromJson(JSONObject jsonObject) throws JSONException {
		CellSiteDetails siteDetails = new CellSiteDetails();
		siteDetails.setMacAddress(jsonObject.getString(MAC_ADDRESS_KEY));
		siteDetails.setRSSI(jsonObject.getInt(RSSI_KEY));
		siteDetails.setCellId(jsonObject.getInt(CELL_SITE_ID_KEY));
		siteDetails.setSecondarySiteId(jsonObject.getInt(ALT_SITE_KEY));
		return siteDetails;
	}
}
